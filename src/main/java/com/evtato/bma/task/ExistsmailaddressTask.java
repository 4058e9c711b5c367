/*
 * Runs the Existsmailaddress command off the main thread through
 * APIRequestHelper.fetchExistsmailaddress and hands the ExistsmailaddressResponseBean, or the
 * exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.ExistsmailaddressRequestBean;
import com.evtato.bma.bean.response.ExistsmailaddressResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.ExistsmailaddressTaskListener;
import com.evtato.common.util.BLog;

public class ExistsmailaddressTask extends AsyncTask<ExistsmailaddressRequestBean, Void, ExistsmailaddressResponseBean> {

    private ExistsmailaddressTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(ExistsmailaddressTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected ExistsmailaddressResponseBean doInBackground(ExistsmailaddressRequestBean... params) {
        try {
            return APIRequestHelper.fetchExistsmailaddress(params[0]);
        } catch (Exception e) {
            BLog.e("ExistsmailaddressTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ExistsmailaddressResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.existsmailaddressOnException(exception);
        } else {
            listener.existsmailaddressOnResponse(result);
        }
    }
}
