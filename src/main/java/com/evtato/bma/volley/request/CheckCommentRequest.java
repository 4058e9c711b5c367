/*
 * Sends a check-comment request. The overridden taskBasedRequest adapts the caller's listener to
 * the task's callbacks, creates a CheckCommentTask, lets the base class tag the bean, and starts
 * the task on that single bean. The task reports back through checkCommentOnResponse or
 * checkCommentOnException, which are forwarded to onResponse or onException.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CheckCommentRequestBean;
import com.evtato.bma.bean.response.CheckCommentResponseBean;
import com.evtato.bma.task.CheckCommentTask;
import com.evtato.bma.task.listener.CheckCommentTaskListener;
import com.evtato.bma.volley.listener.CheckCommentVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CheckCommentRequest extends BaseRequest {

    private final CheckCommentVolleyListener listener;

    /**
     * constructor of CheckCommentRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.CheckCommentRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CheckCommentVolleyListener}
     *
     */
    public CheckCommentRequest(CheckCommentRequestBean requestBean, CheckCommentVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    /**
     * Same as the two-argument constructor, except that the given cache is kept instead of null.
     */
    public CheckCommentRequest(CheckCommentRequestBean requestBean, CheckCommentVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CheckCommentTaskListener taskListener =
                new CheckCommentTaskListener() {

                    @Override
                    public void checkCommentOnResponse(CheckCommentResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void checkCommentOnException(Exception e) {
                        // When no listener was supplied, the exception goes no further than this
                        // point.
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CheckCommentTask t = new CheckCommentTask();
        t.setListener(taskListener);
        // Sets the bean's tag, which cancel checks, before the task is started.
        super.taskBasedRequest();
        CheckCommentRequestBean[] beans = {(CheckCommentRequestBean) requestBean};
        // Both branches pass the one-element bean array; the check picks the instrumentation
        // wrapper when the task is an AsyncTask.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
