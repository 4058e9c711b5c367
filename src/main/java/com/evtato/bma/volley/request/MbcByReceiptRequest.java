/*
 * Starts a background receipt request and relays its outcome to a caller's listener.
 * taskBasedRequest builds a fresh MbcByReceiptTask on each call, bridges the task's two callbacks
 * onto the stored listener, runs the base-class step, and then executes the task with the stored
 * bean as its only parameter.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.MbcByReceiptRequestBean;
import com.evtato.bma.bean.response.MbcByReceiptResponseBean;
import com.evtato.bma.task.MbcByReceiptTask;
import com.evtato.bma.task.listener.MbcByReceiptTaskListener;
import com.evtato.bma.volley.listener.MbcByReceiptVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class MbcByReceiptRequest extends BaseRequest {

    /**
     * May be null: both callbacks check it first, so a null listener silently drops results and
     * exceptions.
     */
    private final MbcByReceiptVolleyListener listener;

    public MbcByReceiptRequest(MbcByReceiptRequestBean requestBean,
                               MbcByReceiptVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public MbcByReceiptRequest(
            MbcByReceiptRequestBean requestBean, MbcByReceiptVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        MbcByReceiptTask mbcByReceiptTask = new MbcByReceiptTask();
        mbcByReceiptTask.setListener(new MbcByReceiptTaskListener() {
            @Override
            public void mbcByReceiptOnResponse(MbcByReceiptResponseBean mbcByReceiptResponseBean) {
                if (listener != null) {
                    listener.onResponse(mbcByReceiptResponseBean);
                }
            }

            @Override
            public void mbcByReceiptOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // The cast works only while the inherited requestBean is still the MbcByReceiptRequestBean
        // set by a constructor; any other type throws ClassCastException.
        MbcByReceiptRequestBean[] params = {(MbcByReceiptRequestBean) requestBean};
        // An AsyncTask is started through the instrumentation helper with the same one-element
        // array; otherwise the task's own execute runs.
        if (!(mbcByReceiptTask instanceof AsyncTask)) {
            mbcByReceiptTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) mbcByReceiptTask, params);
        }
    }
}
