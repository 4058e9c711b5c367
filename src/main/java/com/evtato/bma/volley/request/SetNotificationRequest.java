package com.evtato.bma.volley.request;

import com.evtato.bma.bean.request.SetNotificationRequestBean;
import com.evtato.bma.bean.response.SetNotificationResponseBean;
import com.evtato.bma.task.SetNotificationTask;
import com.evtato.bma.task.listener.SetNotificationTaskListener;
import com.evtato.bma.volley.listener.SetNotificationVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

/**
 * Set Notification request
 */
public class SetNotificationRequest extends BaseRequest {

    /**
     * interface
     */
    private final SetNotificationVolleyListener listener;

    /**
     * Request object constructor method
     *
     * @param requestBean       the request bean
     * @param listener          the volley listener
     */
    public SetNotificationRequest(SetNotificationRequestBean requestBean,
                                  SetNotificationVolleyListener listener) {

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
    public SetNotificationRequest(SetNotificationRequestBean requestBean,
                                  SetNotificationVolleyListener listener, Cache cache) {

        // parent init
        this.requestBean = requestBean;
        // from listener
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {

        // create task
        SetNotificationTask setNotificationTask = new SetNotificationTask();
        // set response listener
        setNotificationTask.setListener(new SetNotificationTaskListener() {
            @Override
            public void setNotificationOnResponse(SetNotificationResponseBean response) {
                if (listener != null) // from interface listener
                    listener.onResponse(response);
            }

            @Override
            public void setNotificationOnException(Exception e) {
                if (listener != null) // from interface listener
                    listener.onException(e);
            }
        });

        super.taskBasedRequest();

        SetNotificationRequestBean[] params = new SetNotificationRequestBean[1];
        params[0] = (SetNotificationRequestBean)requestBean;
        AsyncTaskInstrumentation.execute(setNotificationTask, params);

    }

}
