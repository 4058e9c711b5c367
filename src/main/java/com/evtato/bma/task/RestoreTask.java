/*
 * Runs the Restore command off the main thread through APIRequestHelper.fetchRestore and hands the
 * RestoreResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.RestoreRequestBean;
import com.evtato.bma.bean.response.RestoreResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.RestoreTaskListener;
import com.evtato.common.util.BLog;

public class RestoreTask extends AsyncTask<RestoreRequestBean, Void, RestoreResponseBean> {

    private RestoreTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(RestoreTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected RestoreResponseBean doInBackground(RestoreRequestBean... params) {
        try {
            return APIRequestHelper.fetchRestore(params[0]);
        } catch (Exception e) {
            BLog.e("RestoreTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(RestoreResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.restoreOnException(exception);
        } else {
            listener.restoreOnResponse(result);
        }
    }
}
