/*
 * Deletes history through a DeleteHistoryTask. taskBasedRequest relays deleteHistoryOnResponse and
 * deleteHistoryOnException from an anonymous task listener to the caller's
 * DeleteHistoryVolleyListener, has the base class tag the bean, and starts the task with that
 * bean. Cancel works only after execute has set the tag.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.DeleteHistoryRequestBean;
import com.evtato.bma.bean.response.DeleteHistoryResponseBean;
import com.evtato.bma.task.DeleteHistoryTask;
import com.evtato.bma.task.listener.DeleteHistoryTaskListener;
import com.evtato.bma.volley.listener.DeleteHistoryVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class DeleteHistoryRequest extends BaseRequest {

    private final DeleteHistoryVolleyListener listener;

    /**
     * constructor of DeleteHistoryRequest
     *
     * @param requestBean {@link com.evtato.bma.bean.request.DeleteHistoryRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.DeleteHistoryVolleyListener}
     *
     */
    public DeleteHistoryRequest(DeleteHistoryRequestBean requestBean, DeleteHistoryVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // The cache field stays null for this constructor.
        this.cache = null;
    }

    public DeleteHistoryRequest(DeleteHistoryRequestBean requestBean, DeleteHistoryVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        DeleteHistoryTaskListener taskListener =
                new DeleteHistoryTaskListener() {

                    @Override
                    public void deleteHistoryOnResponse(DeleteHistoryResponseBean response) {

                        // Skips delivery when no listener was given.
                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void deleteHistoryOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        DeleteHistoryTask t = new DeleteHistoryTask();
        t.setListener(taskListener);
        // The tag is a fresh random one on each call, for example the class name followed by 88,
        // and it replaces any earlier tag on the bean.
        super.taskBasedRequest();
        // The bean is wrapped in a one-element array for the task's execute.
        DeleteHistoryRequestBean[] beans = {(DeleteHistoryRequestBean) requestBean};
        // AsyncTask instances are started through the instrumentation wrapper; other tasks run
        // through their own execute.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
