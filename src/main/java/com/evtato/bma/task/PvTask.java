/*
 * Runs the Pv command off the main thread through APIRequestHelper.fetchPv and hands the
 * PvResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PvRequestBean;
import com.evtato.bma.bean.response.PvResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.PvTaskListener;
import com.evtato.common.util.BLog;

public class PvTask extends AsyncTask<PvRequestBean, Void, PvResponseBean> {

    private PvTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(PvTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected PvResponseBean doInBackground(PvRequestBean... params) {
        try {
            return APIRequestHelper.fetchPv(params[0]);
        } catch (Exception e) {
            BLog.e("PvTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PvResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.pvOnException(exception);
        } else {
            listener.pvOnResponse(result);
        }
    }
}
