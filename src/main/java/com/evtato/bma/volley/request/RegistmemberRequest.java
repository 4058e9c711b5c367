/*
 * Runs a RegistmemberTask for the stored RegistmemberRequestBean and reports to a
 * RegistmemberVolleyListener. The bean and cache are held in BaseRequest fields set by the
 * constructors, and the listener in this class. taskBasedRequest reads them, maps the two task
 * callbacks onto onResponse and onException, calls the base step, and starts the task.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.RegistmemberRequestBean;
import com.evtato.bma.bean.response.RegistmemberResponseBean;
import com.evtato.bma.task.RegistmemberTask;
import com.evtato.bma.task.listener.RegistmemberTaskListener;
import com.evtato.bma.volley.listener.RegistmemberVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class RegistmemberRequest extends BaseRequest {

    private final RegistmemberVolleyListener listener;

    public RegistmemberRequest(RegistmemberRequestBean requestBean,
                               RegistmemberVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // No cache is kept for requests built this way.
        this.cache = null;
    }

    public RegistmemberRequest(
            RegistmemberRequestBean requestBean, RegistmemberVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        RegistmemberTask registmemberTask = new RegistmemberTask();
        registmemberTask.setListener(new RegistmemberTaskListener() {
            @Override
            public void registmemberOnResponse(RegistmemberResponseBean registmemberResponseBean) {
                if (listener != null) {
                    listener.onResponse(registmemberResponseBean);
                }
            }

            @Override
            public void registmemberOnException(Exception e) {
                if (listener != null) {
                    // With a null listener the exception is dropped without trace.
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // Builds a single-element parameter array; the cast throws ClassCastException if
        // requestBean holds anything but a RegistmemberRequestBean.
        RegistmemberRequestBean[] params = {(RegistmemberRequestBean) requestBean};
        if (!(registmemberTask instanceof AsyncTask)) {
            registmemberTask.execute(params);
        } else {
            // Used only when the task is an AsyncTask.
            AsyncTaskInstrumentation.execute((AsyncTask) registmemberTask, params);
        }
    }
}
