package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.ExistsmailaddressRequestBean;
import com.evtato.bma.bean.response.ExistsmailaddressResponseBean;
import com.evtato.bma.task.ExistsmailaddressTask;
import com.evtato.bma.task.listener.ExistsmailaddressTaskListener;
import com.evtato.bma.volley.listener.ExistsmailaddressVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Existsmailaddress volley request
 */
public class ExistsmailaddressRequest extends BaseRequest {

    /**
     * interface
     */
    private final ExistsmailaddressVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public ExistsmailaddressRequest(ExistsmailaddressRequestBean requestBean,
                                    ExistsmailaddressVolleyListener listener) {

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
    public ExistsmailaddressRequest(ExistsmailaddressRequestBean requestBean,
                                    ExistsmailaddressVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        ExistsmailaddressTask existsmailaddressTask = new ExistsmailaddressTask();
        // set response listener
        existsmailaddressTask.setListener(new ExistsmailaddressTaskListener() {
            @Override
            public void existsmailaddressOnResponse(ExistsmailaddressResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void existsmailaddressOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        ExistsmailaddressRequestBean[] params = new ExistsmailaddressRequestBean[1];
        params[0] = (ExistsmailaddressRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(existsmailaddressTask, params);

    }

}
