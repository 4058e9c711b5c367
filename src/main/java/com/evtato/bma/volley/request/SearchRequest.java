package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.SearchRequestBean;
import com.evtato.bma.bean.response.SearchResponseBean;
import com.evtato.bma.task.SearchTask;
import com.evtato.bma.task.listener.SearchTaskListener;
import com.evtato.bma.volley.listener.SearchVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Search volley request
 */
public class SearchRequest extends BaseRequest {

    /**
     * interface
     */
    private final SearchVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public SearchRequest(SearchRequestBean requestBean,
                          SearchVolleyListener listener) {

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
    public SearchRequest(SearchRequestBean requestBean,
                          SearchVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        // create task
        SearchTask searchTask = new SearchTask();
        // set response listener
        searchTask.setListener(new SearchTaskListener() {
            @Override
            public void searchOnResponse(SearchResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void searchOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        SearchRequestBean[] params = new SearchRequestBean[1];
        params[0] = (SearchRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(searchTask, params);

    }

}
