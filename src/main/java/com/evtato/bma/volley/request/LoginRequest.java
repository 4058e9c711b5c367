package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.LoginRequestBean;
import com.evtato.bma.bean.response.LoginResponseBean;
import com.evtato.bma.task.LoginTask;
import com.evtato.bma.task.listener.LoginTaskListener;
import com.evtato.bma.volley.listener.LoginVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Login volley request
 */
public class LoginRequest extends BaseRequest {

    /**
     * interface
     */
    private final LoginVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public LoginRequest(LoginRequestBean requestBean,
                        LoginVolleyListener listener) {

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
    public LoginRequest(LoginRequestBean requestBean,
                        LoginVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        LoginTask loginTask = new LoginTask();
        // set response listener
        loginTask.setListener(new LoginTaskListener() {
            @Override
            public void loginOnResponse(LoginResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void loginOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        LoginRequestBean[] params = new LoginRequestBean[1];
        params[0] = (LoginRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(loginTask, params);

    }

}
