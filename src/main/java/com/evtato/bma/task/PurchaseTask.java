/*
 * Runs the Purchase command off the main thread through APIRequestHelper.fetchPurchase and hands
 * the PurchaseResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PurchaseRequestBean;
import com.evtato.bma.bean.response.PurchaseResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.PurchaseTaskListener;
import com.evtato.common.util.BLog;

public class PurchaseTask extends AsyncTask<PurchaseRequestBean, Void, PurchaseResponseBean> {

    private PurchaseTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(PurchaseTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected PurchaseResponseBean doInBackground(PurchaseRequestBean... params) {
        try {
            return APIRequestHelper.fetchPurchase(params[0]);
        } catch (Exception e) {
            BLog.e("PurchaseTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PurchaseResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.purchaseOnException(exception);
        } else {
            listener.purchaseOnResponse(result);
        }
    }
}
