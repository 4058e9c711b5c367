/*
 * Runs an OrderValidprodTask for the stored OrderValidprodRequestBean and reports back through an
 * OrderValidprodVolleyListener. This class holds only the listener, while the bean and cache sit
 * in fields inherited from BaseRequest. taskBasedRequest reads the bean, adapts the task's
 * callbacks, calls the base step, and starts the task.
 */
package com.evtato.bma.volley.request;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.OrderValidprodRequestBean;
import com.evtato.bma.bean.response.OrderValidprodResponseBean;
import com.evtato.bma.task.OrderValidprodTask;
import com.evtato.bma.task.listener.OrderValidprodTaskListener;
import com.evtato.bma.volley.listener.OrderValidprodVolleyListener;
import com.newrelic.agent.android.instrumentation.AsyncTaskInstrumentation;

import okhttp3.Cache;

public class OrderValidprodRequest extends BaseRequest {

    private final OrderValidprodVolleyListener listener;

    public OrderValidprodRequest(OrderValidprodRequestBean requestBean, OrderValidprodVolleyListener listener) {
        this.requestBean = requestBean;
        this.listener = listener;
        // No cache is used when this constructor is chosen.
        this.cache = null;
    }

    public OrderValidprodRequest(
            OrderValidprodRequestBean requestBean, OrderValidprodVolleyListener listener,
            Cache cache) {
        this.requestBean = requestBean;
        this.listener = listener;
        this.cache = cache;
    }

    @Override
    protected void taskBasedRequest() {
        OrderValidprodTask orderValidprodTask = new OrderValidprodTask();
        orderValidprodTask.setListener(new OrderValidprodTaskListener() {
            @Override
            public void orderValidprodOnResponse(OrderValidprodResponseBean orderValidprodResponseBean) {
                if (listener != null) {
                    listener.onResponse(orderValidprodResponseBean);
                }
            }

            @Override
            public void orderValidprodOnException(Exception e) {
                // Without a listener the exception is swallowed, so failures leave no trace from
                // this class.
                if (listener != null) {
                    listener.onException(e);
                }
            }
        });
        // Runs after the listener is attached and before the task is started.
        super.taskBasedRequest();
        OrderValidprodRequestBean[] params = {(OrderValidprodRequestBean) requestBean};
        // Direct execute is used only when the task is not an AsyncTask.
        if (!(orderValidprodTask instanceof AsyncTask)) {
            orderValidprodTask.execute(params);
        } else {
            AsyncTaskInstrumentation.execute((AsyncTask) orderValidprodTask, params);
        }
    }
}
