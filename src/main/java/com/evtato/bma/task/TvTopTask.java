/*
 * Runs the TvTop command off the main thread through APIRequestHelper.fetchTvTop and hands the
 * TvTopResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.TvTopRequestBean;
import com.evtato.bma.bean.response.TvTopResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.TvTopTaskListener;
import com.evtato.common.util.BLog;

public class TvTopTask extends AsyncTask<TvTopRequestBean, Void, TvTopResponseBean> {

    private TvTopTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(TvTopTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected TvTopResponseBean doInBackground(TvTopRequestBean... params) {
        try {
            return APIRequestHelper.fetchTvTop(params[0]);
        } catch (Exception e) {
            BLog.e("TvTopTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TvTopResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.tvTopOnException(exception);
        } else {
            listener.tvTopOnResponse(result);
        }
    }
}
