/*
 * Runs a PomRegistTask for the stored PomRegistRequestBean and routes its outcome to a
 * PomRegistVolleyListener. Construction fixes the listener and an optional cache. taskBasedRequest
 * then maps pomRegistOnResponse and pomRegistOnException onto onResponse and onException, performs
 * the base-class step, and starts the task.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PomRegistRequestBean;
import com.evtato.bma.bean.response.PomRegistResponseBean;
import com.evtato.bma.task.PomRegistTask;
import com.evtato.bma.task.listener.PomRegistTaskListener;
import com.evtato.bma.volley.listener.PomRegistVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class PomRegistRequest extends BaseRequest {

    private final PomRegistVolleyListener listener;

    public PomRegistRequest(PomRegistRequestBean requestBean,
                            PomRegistVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Leaves the inherited cache null.
        this.cache = null;
    }

    public PomRegistRequest(
            PomRegistRequestBean requestBean, PomRegistVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        PomRegistTask pomRegistTask = new PomRegistTask();
        pomRegistTask.setListener(new PomRegistTaskListener() {
            @Override
            public void pomRegistOnResponse(PomRegistResponseBean pomRegistResponseBean) {
                // A missing listener makes the response disappear without error.
                if (listener != null) {
                    listener.onResponse(pomRegistResponseBean);
                }
            }

            @Override
            public void pomRegistOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        // Sits between attaching the adapter and starting the task; moving it after execute would
        // run it while the task may already be in progress.
        super.taskBasedRequest();
        PomRegistRequestBean[] params = {(PomRegistRequestBean) requestBean};
        if (!(pomRegistTask instanceof AsyncTask)) {
            pomRegistTask.execute(params);
        } else {
            // When the task is an AsyncTask, the same parameters reach it through the
            // instrumentation helper.
            AsyncTaskInstrumentation.execute((AsyncTask) pomRegistTask, params);
        }
    }
}
