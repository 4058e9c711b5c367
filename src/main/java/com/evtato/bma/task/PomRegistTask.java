/*
 * Runs the PomRegist command off the main thread through APIRequestHelper.fetchPomRegist and hands
 * the PomRegistResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PomRegistRequestBean;
import com.evtato.bma.bean.response.PomRegistResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.PomRegistTaskListener;
import com.evtato.common.util.BLog;

public class PomRegistTask extends AsyncTask<PomRegistRequestBean, Void, PomRegistResponseBean> {

    private PomRegistTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(PomRegistTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected PomRegistResponseBean doInBackground(PomRegistRequestBean... params) {
        try {
            return APIRequestHelper.fetchPomRegist(params[0]);
        } catch (Exception e) {
            BLog.e("PomRegistTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PomRegistResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.pomRegistOnException(exception);
        } else {
            listener.pomRegistOnResponse(result);
        }
    }
}
