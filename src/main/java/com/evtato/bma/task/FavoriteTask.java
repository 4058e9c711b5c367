/*
 * Runs the Favorite command off the main thread through APIRequestHelper.fetchFavorite and hands
 * the FavoriteResponseBean, or the exception that ended the call, to the listener on the main
 * thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.FavoriteRequestBean;
import com.evtato.bma.bean.response.FavoriteResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.FavoriteTaskListener;
import com.evtato.common.util.BLog;

public class FavoriteTask extends AsyncTask<FavoriteRequestBean, Void, FavoriteResponseBean> {

    private FavoriteTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(FavoriteTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected FavoriteResponseBean doInBackground(FavoriteRequestBean... params) {
        try {
            return APIRequestHelper.fetchFavorite(params[0]);
        } catch (Exception e) {
            BLog.e("FavoriteTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(FavoriteResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.favoriteOnException(exception);
        } else {
            listener.favoriteOnResponse(result);
        }
    }
}
