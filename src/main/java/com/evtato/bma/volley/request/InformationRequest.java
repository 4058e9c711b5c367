package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.InformationRequestBean;
import com.evtato.bma.bean.response.InformationResponseBean;
import com.evtato.bma.task.InformationTask;
import com.evtato.bma.task.listener.InformationTaskListener;
import com.evtato.bma.volley.listener.InformationVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Information volley request
 */
public class InformationRequest extends BaseRequest {

    /**
     * interface
     */
    private final InformationVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public InformationRequest(InformationRequestBean requestBean,
                              InformationVolleyListener listener) {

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
    public InformationRequest(InformationRequestBean requestBean,
                              InformationVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        InformationTask informationTask = new InformationTask();
        // set response listener
        informationTask.setListener(new InformationTaskListener() {
            @Override
            public void informationOnResponse(InformationResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void informationOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        InformationRequestBean[] params = new InformationRequestBean[1];
        params[0] = (InformationRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(informationTask, params);

    }

}
