/*
 * Runs a RankingTask for the stored RankingRequestBean and hands the outcome to a
 * RankingVolleyListener. taskBasedRequest creates a fresh task per call, wires rankingOnResponse
 * and rankingOnException to the listener, calls the base step, and then starts the task.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.RankingRequestBean;
import com.evtato.bma.bean.response.RankingResponseBean;
import com.evtato.bma.task.RankingTask;
import com.evtato.bma.task.listener.RankingTaskListener;
import com.evtato.bma.volley.listener.RankingVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class RankingRequest extends BaseRequest {

    /**
     * Set once at construction; null is allowed and silences all callbacks.
     */
    private final RankingVolleyListener listener;

    public RankingRequest(RankingRequestBean requestBean,
                          RankingVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public RankingRequest(
            RankingRequestBean requestBean, RankingVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        RankingTask rankingTask = new RankingTask();
        rankingTask.setListener(new RankingTaskListener() {
            @Override
            public void rankingOnResponse(RankingResponseBean rankingResponseBean) {
                if (listener != null) {
                    listener.onResponse(rankingResponseBean);
                }
            }

            @Override
            public void rankingOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        // Runs after setListener and before execute, so the task is wired but not yet started when
        // the base step runs.
        super.taskBasedRequest();
        // A bean of another type in requestBean makes this cast throw ClassCastException.
        RankingRequestBean[] params = {(RankingRequestBean) requestBean};
        if (!(rankingTask instanceof AsyncTask)) {
            rankingTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) rankingTask, params);
        }
    }
}
