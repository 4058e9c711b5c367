package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.TopRequestBean;
import com.evtato.bma.bean.response.TopResponseBean;
import com.evtato.bma.task.TopTask;
import com.evtato.bma.task.listener.TopTaskListener;
import com.evtato.bma.volley.listener.TopVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Top Request
 */
public class TopRequest extends BaseRequest {

    /**
     * interface
     */
    private final TopVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public TopRequest(TopRequestBean requestBean,
                      TopVolleyListener listener) {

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
    public TopRequest(TopRequestBean requestBean,
                      TopVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener

        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        TopTask topTask = new TopTask();
        topTask.setListener(new TopTaskListener() {
            @Override
            public void topOnResponse(TopResponseBean response) {
                if (listener != null) { // from interface listener
                    listener.onResponse(response);
                }
            }

            @Override
            public void topOnException(Exception e) {
                if (listener != null) { // from interface listener
                    listener.onException(e);
                }
            }
        });

        super.taskBasedRequest();

        TopRequestBean[] params = new TopRequestBean[1];
        params[0] = (TopRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(topTask, params);
    }

}
