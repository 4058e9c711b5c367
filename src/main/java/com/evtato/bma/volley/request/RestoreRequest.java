package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.RestoreRequestBean;
import com.evtato.bma.bean.response.RestoreResponseBean;
import com.evtato.bma.task.RestoreTask;
import com.evtato.bma.task.listener.RestoreTaskListener;
import com.evtato.bma.volley.listener.RestoreVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Restore volley request
 */
public class RestoreRequest extends BaseRequest {

    /**
     * interface
     */
    private final RestoreVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public RestoreRequest(RestoreRequestBean requestBean,
                          RestoreVolleyListener listener) {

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
    public RestoreRequest(RestoreRequestBean requestBean,
                          RestoreVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        RestoreTask restoreTask = new RestoreTask();
        // set response listener
        restoreTask.setListener(new RestoreTaskListener() {
            @Override
            public void restoreOnResponse(RestoreResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void restoreOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        RestoreRequestBean[] params = new RestoreRequestBean[1];
        params[0] = (RestoreRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(restoreTask, params);

    }

}
