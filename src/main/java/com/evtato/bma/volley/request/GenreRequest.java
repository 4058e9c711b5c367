package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.GenreRequestBean;
import com.evtato.bma.bean.response.GenreResponseBean;
import com.evtato.bma.task.GenreTask;
import com.evtato.bma.task.listener.GenreTaskListener;
import com.evtato.bma.volley.listener.GenreVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Genre volley request
 */
public class GenreRequest extends BaseRequest {

    /**
     * interface
     */
    private final GenreVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public GenreRequest(GenreRequestBean requestBean,
                        GenreVolleyListener listener) {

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
    public GenreRequest(GenreRequestBean requestBean,
                        GenreVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        GenreTask genreTask = new GenreTask();
        // set response listener
        genreTask.setListener(new GenreTaskListener() {
            @Override
            public void genreOnResponse(GenreResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void genreOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        GenreRequestBean[] params = new GenreRequestBean[1];
        params[0] = (GenreRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(genreTask, params);

    }

}
