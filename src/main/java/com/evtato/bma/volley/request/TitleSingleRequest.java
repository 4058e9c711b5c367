package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.TitleSingleRequestBean;
import com.evtato.bma.bean.response.TitleSingleResponseBean;
import com.evtato.bma.task.TitleSingleTask;
import com.evtato.bma.task.listener.TitleSingleTaskListener;
import com.evtato.bma.volley.listener.TitleSingleVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Single Title
 */
public class TitleSingleRequest extends BaseRequest {

    /**
     * interface
     */
    private final TitleSingleVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public TitleSingleRequest(TitleSingleRequestBean requestBean,
                              TitleSingleVolleyListener listener) {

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
    public TitleSingleRequest(TitleSingleRequestBean requestBean,
                              TitleSingleVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener

        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        TitleSingleTask titleSingleTask = new TitleSingleTask();
        titleSingleTask.setListener(new TitleSingleTaskListener() {
            @Override
            public void titleSingleOnResponse(TitleSingleResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void titleSingleOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        TitleSingleRequestBean[] params = new TitleSingleRequestBean[1];
        params[0] = (TitleSingleRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(titleSingleTask, params);

    }

}
