/*
 * Runs the GenreList command off the main thread through APIRequestHelper.fetchGenreList and hands
 * the GenreListResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.GenreListRequestBean;
import com.evtato.bma.bean.response.GenreListResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.GenreListTaskListener;
import com.evtato.common.util.BLog;

public class GenreListTask extends AsyncTask<GenreListRequestBean, Void, GenreListResponseBean> {

    private GenreListTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(GenreListTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected GenreListResponseBean doInBackground(GenreListRequestBean... params) {
        try {
            return APIRequestHelper.fetchGenreList(params[0]);
        } catch (Exception e) {
            BLog.e("GenreListTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(GenreListResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.genreListOnException(exception);
        } else {
            listener.genreListOnResponse(result);
        }
    }
}
