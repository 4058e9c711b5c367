/*
 * Starts a closing request. On execute, the overridden taskBasedRequest creates a ClosingTask and
 * registers an anonymous listener that relays closingOnResponse and closingOnException to the
 * caller's ClosingVolleyListener. It then tags the bean through the base class and runs the task
 * on it.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.ClosingRequestBean;
import com.evtato.bma.bean.response.ClosingResponseBean;
import com.evtato.bma.task.ClosingTask;
import com.evtato.bma.task.listener.ClosingTaskListener;
import com.evtato.bma.volley.listener.ClosingVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class ClosingRequest extends BaseRequest {

    /**
     * Final and set by either constructor; null is allowed and silences both callbacks.
     */
    private final ClosingVolleyListener listener;

    /**
     * constructor of ClosingRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.ClosingRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.ClosingVolleyListener}
     *
     */
    public ClosingRequest(ClosingRequestBean requestBean, ClosingVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public ClosingRequest(ClosingRequestBean requestBean, ClosingVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Stores the given cache; the other constructor sets null.
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        ClosingTaskListener taskListener =
                new ClosingTaskListener() {

                    @Override
                    public void closingOnResponse(ClosingResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void closingOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        ClosingTask t = new ClosingTask();
        t.setListener(taskListener);
        // Assigns the tag that cancel relies on; with the base format it looks like the class name
        // followed by 5021.
        super.taskBasedRequest();
        ClosingRequestBean[] beans = {(ClosingRequestBean) requestBean};
        // The instanceof test sends AsyncTask instances to the instrumentation wrapper and any
        // other type to its own execute, both with the same bean array.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
