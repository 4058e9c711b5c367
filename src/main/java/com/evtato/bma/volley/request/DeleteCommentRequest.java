/*
 * Sends a delete-comment request through a DeleteCommentTask. The overridden taskBasedRequest
 * bridges the caller's DeleteCommentVolleyListener to the task's callbacks, tags the bean via the
 * base class, then starts the task on the bean. Each call to execute makes a fresh task and a
 * fresh tag.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.DeleteCommentRequestBean;
import com.evtato.bma.bean.response.DeleteCommentResponseBean;
import com.evtato.bma.task.DeleteCommentTask;
import com.evtato.bma.task.listener.DeleteCommentTaskListener;
import com.evtato.bma.volley.listener.DeleteCommentVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class DeleteCommentRequest extends BaseRequest {

    /**
     * Null is accepted; both callbacks guard against it.
     */
    private final DeleteCommentVolleyListener listener;

    /**
     * constructor of DeleteCommentRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.DeleteCommentRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.DeleteCommentVolleyListener}
     *
     */
    public DeleteCommentRequest(DeleteCommentRequestBean requestBean, DeleteCommentVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    /**
     * Keeps the given cache on the inherited field; otherwise the same as the two-argument
     * constructor.
     */
    public DeleteCommentRequest(DeleteCommentRequestBean requestBean, DeleteCommentVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        DeleteCommentTaskListener taskListener =
                new DeleteCommentTaskListener() {

                    @Override
                    public void deleteCommentOnResponse(DeleteCommentResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void deleteCommentOnException(Exception e) {
                        // The exception is passed on unchanged; without a listener, nothing
                        // reports it.
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        DeleteCommentTask t = new DeleteCommentTask();
        t.setListener(taskListener);
        // Without this tag, the inherited cancel skips the HttpController call.
        super.taskBasedRequest();
        DeleteCommentRequestBean[] beans = {(DeleteCommentRequestBean) requestBean};
        // The instanceof test picks the instrumentation wrapper for AsyncTask instances and the
        // task's own execute otherwise.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
