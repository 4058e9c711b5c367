/*
 * Runs a NopTask for the stored NopRequestBean and relays success or failure to a
 * NopVolleyListener. Callback wiring comes before both the base-class step and the task start.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.NopRequestBean;
import com.evtato.bma.bean.response.NopResponseBean;
import com.evtato.bma.task.NopTask;
import com.evtato.bma.task.listener.NopTaskListener;
import com.evtato.bma.volley.listener.NopVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class NopRequest extends BaseRequest {

    /**
     * Null is accepted; each forwarder checks it before calling onResponse or onException.
     */
    private final NopVolleyListener listener;

    public NopRequest(NopRequestBean requestBean, NopVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public NopRequest(
            NopRequestBean requestBean, NopVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        NopTask nopTask = new NopTask();
        nopTask.setListener(new NopTaskListener() {
            @Override
            public void nopOnResponse(NopResponseBean nopResponseBean) {
                if (listener != null) {
                    listener.onResponse(nopResponseBean);
                }
            }

            @Override
            public void nopOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // Builds a one-element parameter array from the inherited field. The cast fails with
        // ClassCastException if the field holds another bean type.
        NopRequestBean[] params = {(NopRequestBean) requestBean};
        if (!(nopTask instanceof AsyncTask)) {
            nopTask.execute(params);
        } else {
            // The raw AsyncTask cast lets the instrumentation helper start the task with the same
            // array.
            AsyncTaskInstrumentation.execute((AsyncTask) nopTask, params);
        }
    }
}
