package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.FreeTopRequestBean;
import com.evtato.bma.bean.response.FreeTopResponseBean;
import com.evtato.bma.task.FreeTopTask;
import com.evtato.bma.task.listener.FreeTopTaskListener;
import com.evtato.bma.volley.listener.FreeTopVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * FreeTop volley request
 */
public class FreeTopRequest extends BaseRequest {

    /**
     * interface
     */
    private final FreeTopVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public FreeTopRequest(FreeTopRequestBean requestBean,
                          FreeTopVolleyListener listener) {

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
    public FreeTopRequest(FreeTopRequestBean requestBean,
                          FreeTopVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        FreeTopTask freeTopTask = new FreeTopTask();
        // set response listener
        freeTopTask.setListener(new FreeTopTaskListener() {
            @Override
            public void freeTopOnResponse(FreeTopResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void freeTopOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        FreeTopRequestBean[] params = new FreeTopRequestBean[1];
        params[0] = (FreeTopRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(freeTopTask, params);

    }

}
