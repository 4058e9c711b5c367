/*
 * Runs the OrderValidprod command off the main thread through APIRequestHelper.fetchOrderValidprod
 * and hands the OrderValidprodResponseBean, or the exception that ended the call, to the listener
 * on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.OrderValidprodRequestBean;
import com.evtato.bma.bean.response.OrderValidprodResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.OrderValidprodTaskListener;
import com.evtato.common.util.BLog;

public class OrderValidprodTask extends AsyncTask<OrderValidprodRequestBean, Void, OrderValidprodResponseBean> {

    private OrderValidprodTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(OrderValidprodTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected OrderValidprodResponseBean doInBackground(OrderValidprodRequestBean... params) {
        try {
            return APIRequestHelper.fetchOrderValidprod(params[0]);
        } catch (Exception e) {
            BLog.e("OrderValidprodTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(OrderValidprodResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.orderValidprodOnException(exception);
        } else {
            listener.orderValidprodOnResponse(result);
        }
    }
}
