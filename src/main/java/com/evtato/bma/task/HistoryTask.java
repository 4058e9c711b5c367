/*
 * Runs the History command off the main thread through APIRequestHelper.fetchHistory and hands the
 * HistoryResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.HistoryRequestBean;
import com.evtato.bma.bean.response.HistoryResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.HistoryTaskListener;
import com.evtato.common.util.BLog;

public class HistoryTask extends AsyncTask<HistoryRequestBean, Void, HistoryResponseBean> {

    private HistoryTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(HistoryTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected HistoryResponseBean doInBackground(HistoryRequestBean... params) {
        try {
            return APIRequestHelper.fetchHistory(params[0]);
        } catch (Exception e) {
            BLog.e("HistoryTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(HistoryResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.historyOnException(exception);
        } else {
            listener.historyOnResponse(result);
        }
    }
}
