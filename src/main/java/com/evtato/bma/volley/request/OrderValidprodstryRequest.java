/*
 * Runs an OrderValidprodstryTask for the stored OrderValidprodstryRequestBean and delivers its
 * result or exception to an OrderValidprodstryVolleyListener. Every taskBasedRequest call makes a
 * new task, so repeated calls start separate tasks that all report to the same listener. The order
 * inside the method is fixed: attach the adapter, run the base step, build the parameters, then
 * start.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.OrderValidprodstryRequestBean;
import com.evtato.bma.bean.response.OrderValidprodstryResponseBean;
import com.evtato.bma.task.OrderValidprodstryTask;
import com.evtato.bma.task.listener.OrderValidprodstryTaskListener;
import com.evtato.bma.volley.listener.OrderValidprodstryVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class OrderValidprodstryRequest extends BaseRequest {

    /**
     * Shared by every task this request starts; it may be null, in which case the callbacks do
     * nothing.
     */
    private final OrderValidprodstryVolleyListener listener;

    public OrderValidprodstryRequest(OrderValidprodstryRequestBean requestBean, OrderValidprodstryVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = null;
    }

    public OrderValidprodstryRequest(
            OrderValidprodstryRequestBean requestBean, OrderValidprodstryVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        // Stored as given, including null.
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        OrderValidprodstryTask orderValidprodstryTask = new OrderValidprodstryTask();
        orderValidprodstryTask.setListener(new OrderValidprodstryTaskListener() {
            @Override
            public void orderValidprodstryOnResponse(OrderValidprodstryResponseBean orderValidprodstryResponseBean) {
                if (listener != null) {
                    listener.onResponse(orderValidprodstryResponseBean);
                }
            }

            @Override
            public void orderValidprodstryOnException(Exception e) {
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        super.taskBasedRequest();
        // Casting the inherited field back to OrderValidprodstryRequestBean relies on the
        // constructors having stored that type; a mismatch throws ClassCastException.
        OrderValidprodstryRequestBean[] params = {(OrderValidprodstryRequestBean) requestBean};
        if (!(orderValidprodstryTask instanceof AsyncTask)) {
            orderValidprodstryTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) orderValidprodstryTask, params);
        }
    }
}
