/*
 * Runs the DeleteHistory command off the main thread through APIRequestHelper.fetchDeleteHistory
 * and hands the DeleteHistoryResponseBean, or the exception that ended the call, to the listener
 * on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.DeleteHistoryRequestBean;
import com.evtato.bma.bean.response.DeleteHistoryResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.DeleteHistoryTaskListener;
import com.evtato.common.util.BLog;

public class DeleteHistoryTask extends AsyncTask<DeleteHistoryRequestBean, Void, DeleteHistoryResponseBean> {

    private DeleteHistoryTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(DeleteHistoryTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected DeleteHistoryResponseBean doInBackground(DeleteHistoryRequestBean... params) {
        try {
            return APIRequestHelper.fetchDeleteHistory(params[0]);
        } catch (Exception e) {
            BLog.e("DeleteHistoryTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(DeleteHistoryResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.deleteHistoryOnException(exception);
        } else {
            listener.deleteHistoryOnResponse(result);
        }
    }
}
