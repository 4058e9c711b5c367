package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.FavoriteRequestBean;
import com.evtato.bma.bean.response.FavoriteResponseBean;
import com.evtato.bma.task.FavoriteTask;
import com.evtato.bma.task.listener.FavoriteTaskListener;
import com.evtato.bma.volley.listener.FavoriteVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Favorite volley request
 */
public class FavoriteRequest extends BaseRequest {

    /**
     * interface
     */
    private final FavoriteVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public FavoriteRequest(FavoriteRequestBean requestBean,
                           FavoriteVolleyListener listener) {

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
    public FavoriteRequest(FavoriteRequestBean requestBean,
                           FavoriteVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        FavoriteTask favoriteTask = new FavoriteTask();
        // set response listener
        favoriteTask.setListener(new FavoriteTaskListener() {
            @Override
            public void favoriteOnResponse(FavoriteResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void favoriteOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        FavoriteRequestBean[] params = new FavoriteRequestBean[1];
        params[0] = (FavoriteRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(favoriteTask, params);

    }

}
