/*
 * Runs the TitleSingle command off the main thread through APIRequestHelper.fetchTitleSingle and
 * hands the TitleSingleResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.TitleSingleRequestBean;
import com.evtato.bma.bean.response.TitleSingleResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.TitleSingleTaskListener;
import com.evtato.common.util.BLog;

public class TitleSingleTask extends AsyncTask<TitleSingleRequestBean, Void, TitleSingleResponseBean> {

    private TitleSingleTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(TitleSingleTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected TitleSingleResponseBean doInBackground(TitleSingleRequestBean... params) {
        try {
            return APIRequestHelper.fetchTitleSingle(params[0]);
        } catch (Exception e) {
            BLog.e("TitleSingleTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(TitleSingleResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.titleSingleOnException(exception);
        } else {
            listener.titleSingleOnResponse(result);
        }
    }
}
