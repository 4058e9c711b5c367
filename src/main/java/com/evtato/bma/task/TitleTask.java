/*
 * Runs the Title command off the main thread through APIRequestHelper.fetchTitle and hands the
 * TitleResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.TitleRequestBean;
import com.evtato.bma.bean.response.TitleResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.TitleTaskListener;
import com.evtato.common.util.BLog;

public class TitleTask extends AsyncTask<TitleRequestBean, Void, TitleResponseBean> {

    private TitleTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(TitleTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected TitleResponseBean doInBackground(TitleRequestBean... params) {
        try {
            return APIRequestHelper.fetchTitle(params[0]);
        } catch (Exception e) {
            BLog.e("TitleTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TitleResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.titleOnException(exception);
        } else {
            listener.titleOnResponse(result);
        }
    }
}
