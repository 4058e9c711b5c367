/*
 * Runs the Closing command off the main thread through APIRequestHelper.fetchClosing and hands the
 * ClosingResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.ClosingRequestBean;
import com.evtato.bma.bean.response.ClosingResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.ClosingTaskListener;
import com.evtato.common.util.BLog;

public class ClosingTask extends AsyncTask<ClosingRequestBean, Void, ClosingResponseBean> {

    private ClosingTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(ClosingTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected ClosingResponseBean doInBackground(ClosingRequestBean... params) {
        try {
            return APIRequestHelper.fetchClosing(params[0]);
        } catch (Exception e) {
            BLog.e("ClosingTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClosingResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.closingOnException(exception);
        } else {
            listener.closingOnResponse(result);
        }
    }
}
