package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.SuggestRequestBean;
import com.evtato.bma.bean.response.SuggestResponseBean;
import com.evtato.bma.task.SuggestTask;
import com.evtato.bma.task.listener.SuggestTaskListener;
import com.evtato.bma.volley.listener.SuggestVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Suggest request
 */
public class SuggestRequest extends BaseRequest {

    /**
     * interface
     */
    private final SuggestVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public SuggestRequest(SuggestRequestBean requestBean,
                          SuggestVolleyListener listener) {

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
    public SuggestRequest(SuggestRequestBean requestBean,
                          SuggestVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        SuggestTask suggestTask = new SuggestTask();
        // set response listener
        suggestTask.setListener(new SuggestTaskListener() {
            @Override
            public void suggestOnResponse(SuggestResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void suggestOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        SuggestRequestBean[] params = new SuggestRequestBean[1];
        params[0] = (SuggestRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(suggestTask, params);

    }

}
