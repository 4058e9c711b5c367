/*
 * Runs the Login command off the main thread through APIRequestHelper.fetchLogin and hands the
 * LoginResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.LoginRequestBean;
import com.evtato.bma.bean.response.LoginResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.LoginTaskListener;
import com.evtato.common.util.BLog;

public class LoginTask extends AsyncTask<LoginRequestBean, Void, LoginResponseBean> {

    private LoginTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(LoginTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected LoginResponseBean doInBackground(LoginRequestBean... params) {
        try {
            return APIRequestHelper.fetchLogin(params[0]);
        } catch (Exception e) {
            BLog.e("LoginTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(LoginResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.loginOnException(exception);
        } else {
            listener.loginOnResponse(result);
        }
    }
}
