/*
 * Runs the FavoriteSet command off the main thread through APIRequestHelper.fetchFavoriteSet and
 * hands the FavoriteSetResponseBean, or the exception that ended the call, to the listener on the
 * main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.FavoriteSetRequestBean;
import com.evtato.bma.bean.response.FavoriteSetResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.FavoriteSetTaskListener;
import com.evtato.common.util.BLog;

public class FavoriteSetTask extends AsyncTask<FavoriteSetRequestBean, Void, FavoriteSetResponseBean> {

    private FavoriteSetTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(FavoriteSetTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected FavoriteSetResponseBean doInBackground(FavoriteSetRequestBean... params) {
        try {
            return APIRequestHelper.fetchFavoriteSet(params[0]);
        } catch (Exception e) {
            BLog.e("FavoriteSetTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FavoriteSetResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.favoriteSetOnException(exception);
        } else {
            listener.favoriteSetOnResponse(result);
        }
    }
}
