/*
 * Runs the Nop command off the main thread through APIRequestHelper.fetchNop and hands the
 * NopResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.NopRequestBean;
import com.evtato.bma.bean.response.NopResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.NopTaskListener;
import com.evtato.common.util.BLog;

public class NopTask extends AsyncTask<NopRequestBean, Void, NopResponseBean> {

    private NopTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(NopTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected NopResponseBean doInBackground(NopRequestBean... params) {
        try {
            return APIRequestHelper.fetchNop(params[0]);
        } catch (Exception e) {
            BLog.e("NopTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(NopResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.nopOnException(exception);
        } else {
            listener.nopOnResponse(result);
        }
    }
}
