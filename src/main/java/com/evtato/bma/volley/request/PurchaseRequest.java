/*
 * Runs a PurchaseTask for the stored PurchaseRequestBean and relays what it reports to a
 * PurchaseVolleyListener. Each call to taskBasedRequest builds its own task and adapter, calls the
 * base-class step, and then starts the task with the bean as its single parameter.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.PurchaseRequestBean;
import com.evtato.bma.bean.response.PurchaseResponseBean;
import com.evtato.bma.task.PurchaseTask;
import com.evtato.bma.task.listener.PurchaseTaskListener;
import com.evtato.bma.volley.listener.PurchaseVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class PurchaseRequest extends BaseRequest {

    /**
     * May be null; both forwarding callbacks guard against that and then do nothing.
     */
    private final PurchaseVolleyListener listener;

    public PurchaseRequest(PurchaseRequestBean requestBean,
                           PurchaseVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public PurchaseRequest(
            PurchaseRequestBean requestBean, PurchaseVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setListener(new PurchaseTaskListener() {
            @Override
            public void purchaseOnResponse(PurchaseResponseBean mbcByReceiptResponseBean) {
                if (listener != null) {
                    listener.onResponse(mbcByReceiptResponseBean);
                }
            }

            @Override
            public void purchaseOnException(Exception e) {
                if (listener != null) {
                    // The task's exception object is passed through unchanged.
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // The cast depends on requestBean still holding a PurchaseRequestBean; otherwise
        // ClassCastException is thrown before any task starts.
        PurchaseRequestBean[] params = {(PurchaseRequestBean) requestBean};
        if (!(purchaseTask instanceof AsyncTask)) {
            purchaseTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) purchaseTask, params);
        }
    }
}
