package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.LinkbnidRequestBean;
import com.evtato.bma.bean.response.LinkbnidResponseBean;
import com.evtato.bma.task.LinkbnidTask;
import com.evtato.bma.task.listener.LinkbnidTaskListener;
import com.evtato.bma.volley.listener.LinkbnidVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Linkbnid volley request
 */
public class LinkbnidRequest extends BaseRequest {

    /**
     * interface
     */
    private final LinkbnidVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public LinkbnidRequest(LinkbnidRequestBean requestBean,
                           LinkbnidVolleyListener listener) {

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
    public LinkbnidRequest(LinkbnidRequestBean requestBean,
                           LinkbnidVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        LinkbnidTask linkbnidTask = new LinkbnidTask();
        // set response listener
        linkbnidTask.setListener(new LinkbnidTaskListener() {
            @Override
            public void linkbnidOnResponse(LinkbnidResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void linkbnidOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        LinkbnidRequestBean[] params = new LinkbnidRequestBean[1];
        params[0] = (LinkbnidRequestBean)requestBean;

        AsyncTaskInstrumentation.execute(linkbnidTask, params);

    }

}
