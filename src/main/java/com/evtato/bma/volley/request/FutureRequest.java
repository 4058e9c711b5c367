package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.FutureRequestBean;
import com.evtato.bma.bean.response.FutureResponseBean;
import com.evtato.bma.task.FutureTask;
import com.evtato.bma.task.listener.FutureTaskListener;
import com.evtato.bma.volley.listener.FutureVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Future volley request
 */
public class FutureRequest extends BaseRequest {

    /**
     * interface
     */
    private final FutureVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public FutureRequest(FutureRequestBean requestBean,
                         FutureVolleyListener listener) {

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
    public FutureRequest(FutureRequestBean requestBean,
                         FutureVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        FutureTask futureTask = new FutureTask();
        // set response listener
        futureTask.setListener(new FutureTaskListener() {
            @Override
            public void futureOnResponse(FutureResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void futureOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        FutureRequestBean[] params = new FutureRequestBean[1];
        params[0] = (FutureRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(futureTask, params);

    }

}
