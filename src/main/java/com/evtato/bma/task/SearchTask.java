/*
 * Runs the Search command off the main thread through APIRequestHelper.fetchSearch and hands the
 * SearchResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.SearchRequestBean;
import com.evtato.bma.bean.response.SearchResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.SearchTaskListener;
import com.evtato.common.util.BLog;

public class SearchTask extends AsyncTask<SearchRequestBean, Void, SearchResponseBean> {

    private SearchTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(SearchTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected SearchResponseBean doInBackground(SearchRequestBean... params) {
        try {
            return APIRequestHelper.fetchSearch(params[0]);
        } catch (Exception e) {
            BLog.e("SearchTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(SearchResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.searchOnException(exception);
        } else {
            listener.searchOnResponse(result);
        }
    }
}
