/*
 * Runs the Est command off the main thread through APIRequestHelper.fetchEst and hands the
 * EstResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.EstRequestBean;
import com.evtato.bma.bean.response.EstResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.EstTaskListener;
import com.evtato.common.util.BLog;

public class EstTask extends AsyncTask<EstRequestBean, Void, EstResponseBean> {

    private EstTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(EstTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected EstResponseBean doInBackground(EstRequestBean... params) {
        try {
            return APIRequestHelper.fetchEst(params[0]);
        } catch (Exception e) {
            BLog.e("EstTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(EstResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.estOnException(exception);
        } else {
            listener.estOnResponse(result);
        }
    }
}
