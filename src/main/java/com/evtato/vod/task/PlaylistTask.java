/*
 * Fetches a whole-title playlist off the main thread through APIRequestHelper.fetchPlaylist and
 * hands the result to the listener on the main thread.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.PlaylistRequestBean;
import com.evtato.vod.bean.response.PlaylistResponseBean;
import com.evtato.vod.net.APIRequestHelper;
import com.evtato.vod.task.listener.PlaylistTaskListener;

/**
 * Any exception from the fetch is kept in the exception field and handed to the listener on the
 * main thread instead of being thrown from the task.
 */
public class PlaylistTask extends AsyncTask<PlaylistRequestBean, Void, PlaylistResponseBean> {

    /**
     * If this is still null when onPostExecute runs, both the result and any exception are dropped
     * without notice, so set it before execute.
     */
    private PlaylistTaskListener playlistTaskListener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public PlaylistTaskListener getPlaylistTaskListener() {
        return playlistTaskListener;
    }

    public void setPlaylistTaskListener(PlaylistTaskListener playlistTaskListener) {
        this.playlistTaskListener = playlistTaskListener;
    }

    @Override
    protected PlaylistResponseBean doInBackground(PlaylistRequestBean... params) {
        try {
            // Only the first request bean is used. An empty parameter array throws
            // ArrayIndexOutOfBoundsException, which the catch below records like any other
            // failure.
            return APIRequestHelper.fetchPlaylist(params[0]);
        } catch (Exception e) {
            BLog.e("PlaylistTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PlaylistResponseBean result) {
        if (null == playlistTaskListener) {
            return;
        }
        // The exception takes priority over the result, which is null in that case.
        if (null != exception) {
            playlistTaskListener.PlaylistOnException(exception);
        } else {
            playlistTaskListener.PlaylistOnResponse(result);
        }
    }
}
