package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.TitleCommentRequestBean;
import com.evtato.bma.bean.response.TitleCommentResponseBean;
import com.evtato.bma.task.TitleCommentTask;
import com.evtato.bma.task.listener.TitleCommentTaskListener;
import com.evtato.bma.volley.listener.TitleCommentVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Title for comment request
 */
public class TitleCommentRequest extends BaseRequest {

    /**
     * interface
     */
    private final TitleCommentVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public TitleCommentRequest(TitleCommentRequestBean requestBean,
                               TitleCommentVolleyListener listener) {

        // parent init
        this.requestBean = requestBean;
        // from listener

        this.listener = listener;
        this.cache = null;
    }

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     * @param cache             the cache
     */
    public TitleCommentRequest(TitleCommentRequestBean requestBean,
                            TitleCommentVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener

        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        TitleCommentTask titleCommentTask = new TitleCommentTask();
        titleCommentTask.setListener(new TitleCommentTaskListener() {
            @Override
            public void titleCommentOnResponse(TitleCommentResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void titleCommentOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        TitleCommentRequestBean[] params = new TitleCommentRequestBean[1];
        params[0] = (TitleCommentRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(titleCommentTask, params);

    }

}
