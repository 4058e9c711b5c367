/*
 * Fetches the playback info off the main thread through APIRequestHelper.fetchPlaybackinfo and
 * hands the result to the listener on the main thread. A reply carrying an "error" array still
 * arrives through PlaybackinfoOnResponse, with only errors set; a thrown exception arrives through
 * PlaybackinfoOnException.
 */
package com.evtato.vod.task;

import android.os.AsyncTask;

import com.evtato.common.util.BLog;
import com.evtato.vod.bean.request.PlaybackInfoRequestBean;
import com.evtato.vod.bean.response.PlaybackInfoResponseBean;
import com.evtato.vod.net.APIRequestHelper;

public class PlaybackInfoTask extends AsyncTask<PlaybackInfoRequestBean, Void, PlaybackInfoResponseBean> {

    private PlaybackinfoTaskListener playbackInfoTaskListener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public PlaybackinfoTaskListener getPlaybackInfoTaskListener() {
        return playbackInfoTaskListener;
    }

    public void setPlaybackInfoTaskListener(PlaybackinfoTaskListener playbackInfoTaskListener) {
        this.playbackInfoTaskListener = playbackInfoTaskListener;
    }

    @Override
    protected PlaybackInfoResponseBean doInBackground(PlaybackInfoRequestBean... params) {
        try {
            return APIRequestHelper.fetchPlaybackinfo(params[0]);
        } catch (Exception e) {
            BLog.e("PlaybackInfoTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PlaybackInfoResponseBean result) {
        if (null == playbackInfoTaskListener) {
            return;
        }
        if (null != exception) {
            playbackInfoTaskListener.PlaybackinfoOnException(exception);
        } else {
            // 通常の取得なので更新レスポンスではない
            playbackInfoTaskListener.PlaybackinfoOnResponse(result, false);
        }
    }
}
