/*
 * Runs the Registmember command off the main thread through APIRequestHelper.fetchRegistmember and
 * hands the RegistmemberResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.RegistmemberRequestBean;
import com.evtato.bma.bean.response.RegistmemberResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.RegistmemberTaskListener;
import com.evtato.common.util.BLog;

public class RegistmemberTask extends AsyncTask<RegistmemberRequestBean, Void, RegistmemberResponseBean> {

    private RegistmemberTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(RegistmemberTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected RegistmemberResponseBean doInBackground(RegistmemberRequestBean... params) {
        try {
            return APIRequestHelper.fetchRegistmember(params[0]);
        } catch (Exception e) {
            BLog.e("RegistmemberTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(RegistmemberResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.registmemberOnException(exception);
        } else {
            listener.registmemberOnResponse(result);
        }
    }
}
