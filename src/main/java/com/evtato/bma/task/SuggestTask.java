/*
 * Runs the Suggest command off the main thread through APIRequestHelper.fetchSuggest and hands the
 * SuggestResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.SuggestRequestBean;
import com.evtato.bma.bean.response.SuggestResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.SuggestTaskListener;
import com.evtato.common.util.BLog;

public class SuggestTask extends AsyncTask<SuggestRequestBean, Void, SuggestResponseBean> {

    private SuggestTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(SuggestTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected SuggestResponseBean doInBackground(SuggestRequestBean... params) {
        try {
            return APIRequestHelper.fetchSuggest(params[0]);
        } catch (Exception e) {
            BLog.e("SuggestTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(SuggestResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.suggestOnException(exception);
        } else {
            listener.suggestOnResponse(result);
        }
    }
}
