/*
 * Runs a PlayerTask for the stored PlayerRequestBean and passes its response or exception to a
 * PlayerVolleyListener. taskBasedRequest attaches the callback adapter and then starts the task
 * straight away, with no super.taskBasedRequest() call between the two.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PlayerRequestBean;
import com.evtato.bma.bean.response.PlayerResponseBean;
import com.evtato.bma.task.PlayerTask;
import com.evtato.bma.task.listener.PlayerTaskListener;
import com.evtato.bma.volley.listener.PlayerVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class PlayerRequest extends BaseRequest {

    /**
     * Optional: the adapter checks it before each forward, so null drops every outcome.
     */
    private final PlayerVolleyListener listener;

    public PlayerRequest(PlayerRequestBean requestBean,
                         PlayerVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public PlayerRequest(
            PlayerRequestBean requestBean, PlayerVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        PlayerTask playerTask = new PlayerTask();
        playerTask.setListener(new PlayerTaskListener() {
            @Override
            public void playerOnResponse(PlayerResponseBean playerResponseBean) {
                if (listener != null) {
                    listener.onResponse(playerResponseBean);
                }
            }

            @Override
            public void playerOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        // The bean is cast back from the inherited field into a one-element parameter array; a
        // value that is not a PlayerRequestBean throws ClassCastException.
        PlayerRequestBean[] params = {(PlayerRequestBean) requestBean};
        // A task that is not an AsyncTask uses its own execute; an AsyncTask starts through the
        // instrumentation helper.
        if (!(playerTask instanceof AsyncTask)) {
            playerTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) playerTask, params);
        }
    }
}
