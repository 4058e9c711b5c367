/*
 * Starts a char-list call. taskBasedRequest wraps the caller's listener in a task listener, hands
 * it to a new CharListTask, tags the bean through the base class, and runs the task with the bean
 * as its only argument. Results and errors reach the caller only through that task listener, which
 * drops them when no listener was given.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.CharListRequestBean;
import com.evtato.bma.bean.response.CharListResponseBean;
import com.evtato.bma.task.CharListTask;
import com.evtato.bma.task.listener.CharListTaskListener;
import com.evtato.bma.volley.listener.CharListVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class CharListRequest extends BaseRequest {

    private final CharListVolleyListener listener;

    /**
     * constructor of CharListRequest
     *
     * @param requestBean {@link CharListRequestBean}
     * @param listener    {@link com.evtato.bma.volley.listener.CharListVolleyListener}
     *
     */
    public CharListRequest(CharListRequestBean requestBean, CharListVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // The two-argument form leaves cache null; the three-argument form stores whatever is
        // passed.
        this.cache = null;
    }

    public CharListRequest(CharListRequestBean requestBean, CharListVolleyListener listener, Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        CharListTaskListener taskListener =
                new CharListTaskListener() {

                    @Override
                    public void charListOnResponse(CharListResponseBean response) {

                        if (listener != null) {
                            listener.onResponse(response);
                        }
                    }

                    @Override
                    public void charListOnException(Exception e) {
                        if (listener != null) {
                            listener.onException(e);
                        }
                    }
                };
        CharListTask t = new CharListTask();
        t.setListener(taskListener);
        // The tag is set before the task runs, so a cancel issued after execute finds this
        // request.
        super.taskBasedRequest();
        CharListRequestBean[] beans = {(CharListRequestBean) requestBean};
        // An AsyncTask is started through the instrumentation wrapper with the same bean array;
        // any other task type is run by its own execute.
        if (!(t instanceof AsyncTask)) {
            t.execute(beans);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) t, beans);
        }
    }

}
