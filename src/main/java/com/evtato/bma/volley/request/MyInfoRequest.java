/*
 * Runs a MyInfoTask for the stored MyInfoRequestBean and hands the result back through a
 * MyInfoVolleyListener. The listener and an optional cache are fixed at construction.
 * taskBasedRequest then adapts the task's callbacks, invokes the base step, and starts the task.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MyInfoRequestBean;
import com.evtato.bma.bean.response.MyInfoResponseBean;
import com.evtato.bma.task.MyInfoTask;
import com.evtato.bma.task.listener.MyInfoTaskListener;
import com.evtato.bma.volley.listener.MyInfoVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class MyInfoRequest extends BaseRequest {

    /**
     * Final and set once per instance; null is allowed and turns both callbacks into no-ops.
     */
    private final MyInfoVolleyListener listener;

    public MyInfoRequest(MyInfoRequestBean requestBean, MyInfoVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public MyInfoRequest(
            MyInfoRequestBean requestBean, MyInfoVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        MyInfoTask myInfoTask = new MyInfoTask();
        myInfoTask.setListener(new MyInfoTaskListener() {
            @Override
            public void myInfoOnResponse(MyInfoResponseBean myInfoResponseBean) {
                if (listener != null) {
                    listener.onResponse(myInfoResponseBean);
                }
            }

            @Override
            public void myInfoOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // Wraps the bean in a one-element array for the task's execute parameters. The cast throws
        // ClassCastException if requestBean no longer holds a MyInfoRequestBean.
        MyInfoRequestBean[] params = {(MyInfoRequestBean) requestBean};
        if (!(myInfoTask instanceof AsyncTask)) {
            myInfoTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) myInfoTask, params);
        }
    }
}
