/*
 * Runs an est request. taskBasedRequest wires the caller's EstVolleyListener to a new EstTask
 * through an anonymous EstTaskListener, tags the bean via the base class, and launches the task on
 * the bean. Results come back only through estOnResponse or estOnException.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.EstRequestBean;
import com.evtato.bma.bean.response.EstResponseBean;
import com.evtato.bma.task.EstTask;
import com.evtato.bma.task.listener.EstTaskListener;
import com.evtato.bma.volley.listener.EstVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class EstRequest extends BaseRequest {

    private final EstVolleyListener listener;

    /**
     * constructor of EstRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.EstRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.EstVolleyListener}
     *
     */
    public EstRequest(EstRequestBean requestBean, EstVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public EstRequest(EstRequestBean requestBean, EstVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Stores the given cache; the two-argument form sets null.
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        EstTaskListener taskListener =
                new EstTaskListener() {

                    @Override
                    public void estOnResponse(EstResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void estOnException(Exception e) {
                        // With no listener, the exception is dropped.
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        EstTask t = new EstTask();
        t.setListener(taskListener);
        // Sets the tag that cancel checks before the task starts, so a cancel made right after
        // execute finds it.
        super.taskBasedRequest();
        // The cast relies on both constructors accepting only EstRequestBean.
        EstRequestBean[] beans = {(EstRequestBean) requestBean};
        // Chooses the instrumentation wrapper for AsyncTask instances and the task's own execute
        // otherwise, passing the same bean array.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
