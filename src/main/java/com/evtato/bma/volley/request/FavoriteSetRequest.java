package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.FavoriteSetRequestBean;
import com.evtato.bma.bean.response.FavoriteSetResponseBean;
import com.evtato.bma.task.FavoriteSetTask;
import com.evtato.bma.task.listener.FavoriteSetTaskListener;
import com.evtato.bma.volley.listener.FavoriteSetVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * FavoriteSet volley request
 */
public class FavoriteSetRequest extends BaseRequest {

    /**
     * interface
     */
    private final FavoriteSetVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public FavoriteSetRequest(FavoriteSetRequestBean requestBean,
                              FavoriteSetVolleyListener listener) {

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
    public FavoriteSetRequest(FavoriteSetRequestBean requestBean,
                              FavoriteSetVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        FavoriteSetTask favoriteSetTask = new FavoriteSetTask();
        // set response listener
        favoriteSetTask.setListener(new FavoriteSetTaskListener() {
            @Override
            public void favoriteSetOnResponse(FavoriteSetResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void favoriteSetOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        FavoriteSetRequestBean[] params = new FavoriteSetRequestBean[1];
        params[0] = (FavoriteSetRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(favoriteSetTask, params);

    }

}
