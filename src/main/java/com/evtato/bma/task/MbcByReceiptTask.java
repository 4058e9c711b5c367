/*
 * Runs the MbcByReceipt command off the main thread through APIRequestHelper.fetchMbcByReceipt and
 * hands the MbcByReceiptResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MbcByReceiptRequestBean;
import com.evtato.bma.bean.response.MbcByReceiptResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.MbcByReceiptTaskListener;
import com.evtato.common.util.BLog;

public class MbcByReceiptTask extends AsyncTask<MbcByReceiptRequestBean, Void, MbcByReceiptResponseBean> {

    private MbcByReceiptTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(MbcByReceiptTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected MbcByReceiptResponseBean doInBackground(MbcByReceiptRequestBean... params) {
        try {
            return APIRequestHelper.fetchMbcByReceipt(params[0]);
        } catch (Exception e) {
            BLog.e("MbcByReceiptTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(MbcByReceiptResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.mbcByReceiptOnException(exception);
        } else {
            listener.mbcByReceiptOnResponse(result);
        }
    }
}
