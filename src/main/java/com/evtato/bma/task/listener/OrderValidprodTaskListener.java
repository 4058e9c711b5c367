/*
 * Callback pair for OrderValidprodTask: the decoded OrderValidprodResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.OrderValidprodResponseBean;

public interface OrderValidprodTaskListener {
    public abstract void orderValidprodOnResponse(OrderValidprodResponseBean responseBean);
    public abstract void orderValidprodOnException(Exception e);
}
