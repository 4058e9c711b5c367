package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.LogoutRequestBean;
import com.evtato.bma.bean.response.LogoutResponseBean;
import com.evtato.bma.task.LogoutTask;
import com.evtato.bma.task.listener.LogoutTaskListener;
import com.evtato.bma.volley.listener.LogoutVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Logout volley request
 */
public class LogoutRequest extends BaseRequest {

    /**
     * interface
     */
    private final LogoutVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public LogoutRequest(LogoutRequestBean requestBean,
                         LogoutVolleyListener listener) {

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
    public LogoutRequest(LogoutRequestBean requestBean,
                         LogoutVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        LogoutTask logoutTask = new LogoutTask();
        // set response listener
        logoutTask.setListener(new LogoutTaskListener() {
            @Override
            public void logoutOnResponse(LogoutResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void logoutOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        LogoutRequestBean[] params = new LogoutRequestBean[1];
        params[0] = (LogoutRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(logoutTask, params);

    }

}
