/*
 * Runs the Check command off the main thread through APIRequestHelper.fetchCheck and hands the
 * CheckResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckRequestBean;
import com.evtato.bma.bean.response.CheckResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CheckTaskListener;
import com.evtato.common.util.BLog;

public class CheckTask extends AsyncTask<CheckRequestBean, Void, CheckResponseBean> {

    private CheckTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CheckTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CheckResponseBean doInBackground(CheckRequestBean... params) {
        try {
            return APIRequestHelper.fetchCheck(params[0]);
        } catch (Exception e) {
            BLog.e("CheckTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CheckResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.checkOnException(exception);
        } else {
            listener.checkOnResponse(result);
        }
    }
}
