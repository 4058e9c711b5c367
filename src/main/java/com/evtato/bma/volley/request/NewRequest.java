/*
 * Drives a NewTask with the stored NewRequestBean and passes its outcome to a NewVolleyListener.
 * taskBasedRequest registers an adapter on the new task, calls the base-class step, and then
 * starts the task either directly or through the instrumentation helper.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.NewRequestBean;
import com.evtato.bma.bean.response.NewResponseBean;
import com.evtato.bma.task.NewTask;
import com.evtato.bma.task.listener.NewTaskListener;
import com.evtato.bma.volley.listener.NewVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class NewRequest extends BaseRequest {

    private final NewVolleyListener listener;

    public NewRequest(NewRequestBean requestBean,
                      NewVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // This overload leaves cache null; the three-argument form accepts one.
        this.cache = null;
    }

    public NewRequest(
            NewRequestBean requestBean, NewVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        NewTask newTask = new NewTask();
        newTask.setListener(new NewTaskListener() {
            @Override
            public void newOnResponse(NewResponseBean playerResponseBean) {
                if (listener != null) {
                    listener.onResponse(playerResponseBean);
                }
            }

            @Override
            public void newOnException(Exception e) {
                // Exceptions from the task reach the caller only through onException, and are lost
                // if no listener was supplied.
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        NewRequestBean[] params = {(NewRequestBean) requestBean};
        // Only a task that is not an AsyncTask uses its own execute; AsyncTask instances go
        // through AsyncTaskInstrumentation with the same parameters.
        if (!(newTask instanceof AsyncTask)) {
            newTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) newTask, params);
        }
    }
}
