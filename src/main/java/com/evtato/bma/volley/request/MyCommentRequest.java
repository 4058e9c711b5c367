/*
 * Runs a MyCommentTask in the background for the stored request bean and forwards its response or
 * exception to a MyCommentVolleyListener. Each taskBasedRequest call creates a new task, wires its
 * callbacks to the listener, runs the base-class step, and only then starts execution.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MyCommentRequestBean;
import com.evtato.bma.bean.response.MyCommentResponseBean;
import com.evtato.bma.task.MyCommentTask;
import com.evtato.bma.task.listener.MyCommentTaskListener;
import com.evtato.bma.volley.listener.MyCommentVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class MyCommentRequest extends BaseRequest {

    private final MyCommentVolleyListener listener;

    public MyCommentRequest(MyCommentRequestBean requestBean,
                            MyCommentVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Without the cache argument, the inherited cache field is left null.
        this.cache = null;
    }

    public MyCommentRequest(
            MyCommentRequestBean requestBean, MyCommentVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        MyCommentTask myCommentTask = new MyCommentTask();
        myCommentTask.setListener(new MyCommentTaskListener() {
            @Override
            public void myCommentOnResponse(MyCommentResponseBean playerResponseBean) {
                // A null listener is tolerated: the response is then discarded rather than causing
                // a NullPointerException.
                if (listener != null) {
                    listener.onResponse(playerResponseBean);
                }
            }

            @Override
            public void myCommentOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        // This call sits after the listener is attached and before execution starts, so reordering
        // it would move the base step to after the task is already running.
        super.taskBasedRequest();
        MyCommentRequestBean[] params = {(MyCommentRequestBean) requestBean};
        if (!(myCommentTask instanceof AsyncTask)) {
            myCommentTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) myCommentTask, params);
        }
    }
}
