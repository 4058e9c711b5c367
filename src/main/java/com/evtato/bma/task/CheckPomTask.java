/*
 * Runs the CheckPom command off the main thread through APIRequestHelper.fetchCheckPom and hands
 * the CheckPomResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckPomRequestBean;
import com.evtato.bma.bean.response.CheckPomResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.CheckPomTaskListener;
import com.evtato.common.util.BLog;

public class CheckPomTask extends AsyncTask<CheckPomRequestBean, Void, CheckPomResponseBean> {

    private CheckPomTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(CheckPomTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected CheckPomResponseBean doInBackground(CheckPomRequestBean... params) {
        try {
            return APIRequestHelper.fetchCheckPom(params[0]);
        } catch (Exception e) {
            BLog.e("CheckPomTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(CheckPomResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.checkPomOnException(exception);
        } else {
            listener.checkPomOnResponse(result);
        }
    }
}
