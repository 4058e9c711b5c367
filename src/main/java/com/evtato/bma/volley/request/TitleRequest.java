package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.TitleRequestBean;
import com.evtato.bma.bean.response.TitleResponseBean;
import com.evtato.bma.task.TitleTask;
import com.evtato.bma.task.listener.TitleTaskListener;
import com.evtato.bma.volley.listener.TitleVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Title list request.
 */
public class TitleRequest extends BaseRequest {

    /**
     * interface
     */
    private final TitleVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public TitleRequest(TitleRequestBean requestBean,
                        TitleVolleyListener listener) {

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
    public TitleRequest(TitleRequestBean requestBean,
                        TitleVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener

        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        TitleTask titleTask = new TitleTask();
        titleTask.setListener(new TitleTaskListener() {
            @Override
            public void titleOnResponse(TitleResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void titleOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        TitleRequestBean[] params = new TitleRequestBean[1];
        params[0] = (TitleRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(titleTask, params);

    }

}
