/*
 * Runs the Future command off the main thread through APIRequestHelper.fetchFuture and hands the
 * FutureResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.FutureRequestBean;
import com.evtato.bma.bean.response.FutureResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.FutureTaskListener;
import com.evtato.common.util.BLog;

public class FutureTask extends AsyncTask<FutureRequestBean, Void, FutureResponseBean> {

    private FutureTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(FutureTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected FutureResponseBean doInBackground(FutureRequestBean... params) {
        try {
            return APIRequestHelper.fetchFuture(params[0]);
        } catch (Exception e) {
            BLog.e("FutureTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FutureResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.futureOnException(exception);
        } else {
            listener.futureOnResponse(result);
        }
    }
}
