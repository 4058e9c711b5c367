/*
 * Runs the Player command off the main thread through APIRequestHelper.fetchPlayer and hands the
 * PlayerResponseBean, or the exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PlayerRequestBean;
import com.evtato.bma.bean.response.PlayerResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.PlayerTaskListener;
import com.evtato.common.util.BLog;

public class PlayerTask extends AsyncTask<PlayerRequestBean, Void, PlayerResponseBean> {

    private PlayerTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(PlayerTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected PlayerResponseBean doInBackground(PlayerRequestBean... params) {
        try {
            return APIRequestHelper.fetchPlayer(params[0]);
        } catch (Exception e) {
            BLog.e("PlayerTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(PlayerResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.playerOnException(exception);
        } else {
            listener.playerOnResponse(result);
        }
    }
}
