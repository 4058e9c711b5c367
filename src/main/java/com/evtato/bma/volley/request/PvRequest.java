/*
 * Runs a PvTask for the stored PvRequestBean and passes its response or exception to a
 * PvVolleyListener. The task's listener is set to an adapter before the base-class step and the
 * task start.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PvRequestBean;
import com.evtato.bma.bean.response.PvResponseBean;
import com.evtato.bma.task.PvTask;
import com.evtato.bma.task.listener.PvTaskListener;
import com.evtato.bma.volley.listener.PvVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class PvRequest extends BaseRequest {

    private final PvVolleyListener listener;

    public PvRequest(PvRequestBean requestBean,
                     PvVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Cache stays null with this two-argument form.
        this.cache = null;
    }

    public PvRequest(
            PvRequestBean requestBean, PvVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        PvTask pvTask = new PvTask();
        pvTask.setListener(new PvTaskListener() {
            @Override
            public void pvOnResponse(PvResponseBean pvResponseBean) {
                if (listener != null) {
                    // Forwarding happens only for a non-null listener; otherwise the response is
                    // discarded.
                    listener.onResponse(pvResponseBean);
                }
            }

            @Override
            public void pvOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        PvRequestBean[] params = {(PvRequestBean) requestBean};
        // Uses the task's own execute unless it is an AsyncTask, in which case the instrumentation
        // helper starts it with the same one-element array.
        if (!(pvTask instanceof AsyncTask)) {
            pvTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) pvTask, params);
        }
    }
}
