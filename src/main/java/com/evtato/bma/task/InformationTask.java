/*
 * Runs the Information command off the main thread through APIRequestHelper.fetchInformation and
 * hands the InformationResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.InformationRequestBean;
import com.evtato.bma.bean.response.InformationResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.InformationTaskListener;
import com.evtato.common.util.BLog;

public class InformationTask extends AsyncTask<InformationRequestBean, Void, InformationResponseBean> {

    private InformationTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(InformationTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected InformationResponseBean doInBackground(InformationRequestBean... params) {
        try {
            return APIRequestHelper.fetchInformation(params[0]);
        } catch (Exception e) {
            BLog.e("InformationTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(InformationResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.informationOnException(exception);
        } else {
            listener.informationOnResponse(result);
        }
    }
}
