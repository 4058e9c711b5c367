/*
 * Runs the Genre command off the main thread through APIRequestHelper.fetchGenre and hands the
 * GenreResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.GenreRequestBean;
import com.evtato.bma.bean.response.GenreResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.GenreTaskListener;
import com.evtato.common.util.BLog;

public class GenreTask extends AsyncTask<GenreRequestBean, Void, GenreResponseBean> {

    private GenreTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(GenreTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected GenreResponseBean doInBackground(GenreRequestBean... params) {
        try {
            return APIRequestHelper.fetchGenre(params[0]);
        } catch (Exception e) {
            BLog.e("GenreTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(GenreResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.genreOnException(exception);
        } else {
            listener.genreOnResponse(result);
        }
    }
}
