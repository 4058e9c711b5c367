package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.GenreListRequestBean;
import com.evtato.bma.bean.response.GenreListResponseBean;
import com.evtato.bma.task.GenreListTask;
import com.evtato.bma.task.listener.GenreListTaskListener;
import com.evtato.bma.volley.listener.GenreListVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * GenreList volley request
 */
public class GenreListRequest extends BaseRequest {

    /**
     * interface
     */
    private final GenreListVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public GenreListRequest(GenreListRequestBean requestBean,
                            GenreListVolleyListener listener) {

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
    public GenreListRequest(GenreListRequestBean requestBean,
                            GenreListVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        GenreListTask genreListTask = new GenreListTask();
        // set response listener
        genreListTask.setListener(new GenreListTaskListener() {
            @Override
            public void genreListOnResponse(GenreListResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void genreListOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        GenreListRequestBean[] params = new GenreListRequestBean[1];
        params[0] = (GenreListRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(genreListTask, params);

    }

}
