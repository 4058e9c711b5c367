package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.HistoryRequestBean;
import com.evtato.bma.bean.response.HistoryResponseBean;
import com.evtato.bma.task.HistoryTask;
import com.evtato.bma.task.listener.HistoryTaskListener;
import com.evtato.bma.volley.listener.HistoryVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * History volley request
 */
public class HistoryRequest extends BaseRequest {

    /**
     * interface
     */
    private final HistoryVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public HistoryRequest(HistoryRequestBean requestBean,
                          HistoryVolleyListener listener) {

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
    public HistoryRequest(HistoryRequestBean requestBean,
                          HistoryVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        HistoryTask historyTask = new HistoryTask();
        // set response listener
        historyTask.setListener(new HistoryTaskListener() {
            @Override
            public void historyOnResponse(HistoryResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void historyOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        HistoryRequestBean[] params = new HistoryRequestBean[1];
        params[0] = (HistoryRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(historyTask, params);

    }

}
