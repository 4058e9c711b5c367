/*
 * Submits a create-comment request. taskBasedRequest wraps the caller's
 * CreateCommentVolleyListener in a CreateCommentTaskListener, attaches it to a new
 * CreateCommentTask, lets the base class tag the bean, and starts the task with the bean as its
 * sole argument. The task's createCommentOnResponse and createCommentOnException are the only
 * paths back to the caller.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CreateCommentRequestBean;
import com.evtato.bma.bean.response.CreateCommentResponseBean;
import com.evtato.bma.task.CreateCommentTask;
import com.evtato.bma.task.listener.CreateCommentTaskListener;
import com.evtato.bma.volley.listener.CreateCommentVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CreateCommentRequest extends BaseRequest {

    private final CreateCommentVolleyListener listener;

    /**
     * constructor of CreateCommentRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.CreateCommentRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CreateCommentVolleyListener}
     *
     */
    public CreateCommentRequest(CreateCommentRequestBean requestBean, CreateCommentVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // No cache is kept when this constructor is used.
        this.cache = null;
    }

    public CreateCommentRequest(CreateCommentRequestBean requestBean, CreateCommentVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CreateCommentTaskListener taskListener =
                new CreateCommentTaskListener() {

                    @Override
                    public void createCommentOnResponse(CreateCommentResponseBean response) {

                        // Forwards the parsed response as it is; with no listener it is dropped.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void createCommentOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CreateCommentTask t = new CreateCommentTask();
        t.setListener(taskListener);
        // Sets the bean's tag, so a later cancel passes its null check and reaches HttpController.
        super.taskBasedRequest();
        // The cast holds because both constructors take a CreateCommentRequestBean.
        CreateCommentRequestBean[] beans = {(CreateCommentRequestBean) requestBean};
        // Both paths pass the same one-element bean array.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
