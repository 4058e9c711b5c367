/*
 * Runs the OrderValidprodstry command off the main thread through
 * APIRequestHelper.fetchOrderValidprodstry and hands the OrderValidprodstryResponseBean, or the
 * exception that ended the call, to the listener on the main thread.
 */
package com.evtato.bma.task;

import android.os.AsyncTask;

import com.evtato.bma.bean.request.OrderValidprodstryRequestBean;
import com.evtato.bma.bean.response.OrderValidprodstryResponseBean;
import com.evtato.bma.net.APIRequestHelper;
import com.evtato.bma.task.listener.OrderValidprodstryTaskListener;
import com.evtato.common.util.BLog;

public class OrderValidprodstryTask extends AsyncTask<OrderValidprodstryRequestBean, Void, OrderValidprodstryResponseBean> {

    private OrderValidprodstryTaskListener listener;

    /**
     * doInBackground で発生した例外.
     */
    private Exception exception;

    public void setListener(OrderValidprodstryTaskListener listener) {
        this.listener = listener;
    }

    @Override
    protected OrderValidprodstryResponseBean doInBackground(OrderValidprodstryRequestBean... params) {
        try {
            return APIRequestHelper.fetchOrderValidprodstry(params[0]);
        } catch (Exception e) {
            BLog.e("OrderValidprodstryTask#doInBackground", e);
            exception = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(OrderValidprodstryResponseBean result) {
        if (null == listener) {
            return;
        }
        if (null != exception) {
            listener.orderValidprodstryOnException(exception);
        } else {
            listener.orderValidprodstryOnResponse(result);
        }
    }
}
