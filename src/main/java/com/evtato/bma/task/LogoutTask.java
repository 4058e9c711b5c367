/*
 * Runs the Logout command off the main thread through APIRequestHelper.fetchLogout and hands the
 * LogoutResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.LogoutRequestBean;
import com.evtato.bma.bean.response.LogoutResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.LogoutTaskListener;
import com.evtato.common.util.BLog;

public class LogoutTask extends AsyncTask<LogoutRequestBean, Void, LogoutResponseBean> {

    private LogoutTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(LogoutTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected LogoutResponseBean doInBackground(LogoutRequestBean... params) {
        try {
            return APIRequestHelper.fetchLogout(params[0]);
        } catch (Exception e) {
            BLog.e("LogoutTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(LogoutResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.logoutOnException(exception);
        } else {
            listener.logoutOnResponse(result);
        }
    }
}
