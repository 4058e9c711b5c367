/*
 * Performs a check call. taskBasedRequest connects a CheckTask to the caller's CheckVolleyListener
 * through an anonymous CheckTaskListener, tags the bean via the base class, and launches the task
 * with the bean. Cancellation goes through the inherited cancel, which needs that tag.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckRequestBean;
import com.evtato.bma.bean.response.CheckResponseBean;
import com.evtato.bma.task.CheckTask;
import com.evtato.bma.task.listener.CheckTaskListener;
import com.evtato.bma.volley.listener.CheckVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CheckRequest extends BaseRequest {

    private final CheckVolleyListener listener;

    /**
     * constructor of CheckRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.CheckRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CheckVolleyListener}
     *
     */
    public CheckRequest(CheckRequestBean requestBean, CheckVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public CheckRequest(CheckRequestBean requestBean, CheckVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        // The cache passed here is stored on the inherited public field.
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CheckTaskListener taskListener =
                new CheckTaskListener() {

                    @Override
                    public void checkOnResponse(CheckResponseBean response) {

                        // Responses arrive only if a listener was supplied; otherwise they are
                        // discarded.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void checkOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CheckTask t = new CheckTask();
        t.setListener(taskListener);
        // Calling execute again replaces the tag with a new random one.
        super.taskBasedRequest();
        // The cast needs requestBean to be a CheckRequestBean, which both constructors set.
        CheckRequestBean[] beans = {(CheckRequestBean) requestBean};
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
