/*
 * Issues a check-pom request by bridging two listener types. The caller's CheckPomVolleyListener
 * is wrapped in a CheckPomTaskListener and given to a new CheckPomTask; the base class then tags
 * the bean, and the task runs with that bean. Every call to execute builds a fresh task and a new
 * tag.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckPomRequestBean;
import com.evtato.bma.bean.response.CheckPomResponseBean;
import com.evtato.bma.task.CheckPomTask;
import com.evtato.bma.task.listener.CheckPomTaskListener;
import com.evtato.bma.volley.listener.CheckPomVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CheckPomRequest extends BaseRequest {

    /**
     * May be null; both callbacks check for that before forwarding.
     */
    private final CheckPomVolleyListener listener;

    /**
     * constructor of CheckPomRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.CheckPomRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CheckPomVolleyListener}
     *
     */
    public CheckPomRequest(CheckPomRequestBean requestBean, CheckPomVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Without a cache argument, the inherited cache field is null.
        this.cache = null;
    }

    public CheckPomRequest(CheckPomRequestBean requestBean, CheckPomVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CheckPomTaskListener taskListener =
                new CheckPomTaskListener() {

                    @Override
                    public void checkPomOnResponse(CheckPomResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void checkPomOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CheckPomTask t = new CheckPomTask();
        t.setListener(taskListener);
        super.taskBasedRequest();
        // The task receives the bean as a one-element array, matching a varargs execute.
        CheckPomRequestBean[] beans = {(CheckPomRequestBean) requestBean};
        if (!(t instanceof AsyncTask)) {
            // Tasks that are not AsyncTask instances use their own execute; AsyncTask instances go
            // through the instrumentation wrapper with the same array.
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
