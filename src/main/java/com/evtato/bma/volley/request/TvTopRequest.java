package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.TvTopRequestBean;
import com.evtato.bma.bean.response.TvTopResponseBean;
import com.evtato.bma.task.TvTopTask;
import com.evtato.bma.task.listener.TvTopTaskListener;
import com.evtato.bma.volley.listener.TvTopVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * TvTop request
 */
public class TvTopRequest extends BaseRequest {

    /**
     * interface
     */
    private final TvTopVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public TvTopRequest(TvTopRequestBean requestBean,
                        TvTopVolleyListener listener) {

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
    public TvTopRequest(TvTopRequestBean requestBean,
                        TvTopVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        TvTopTask tvTopTask = new TvTopTask();
        // set response listener
        tvTopTask.setListener(new TvTopTaskListener() {
            @Override
            public void tvTopOnResponse(TvTopResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void tvTopOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        TvTopRequestBean[] params = new TvTopRequestBean[1];
        params[0] = (TvTopRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(tvTopTask, params);

    }

}
