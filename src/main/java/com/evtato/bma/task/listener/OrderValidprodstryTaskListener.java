/*
 * Callback pair for OrderValidprodstryTask: the decoded OrderValidprodstryResponseBean on success,
 * or the exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.OrderValidprodstryResponseBean;

public interface OrderValidprodstryTaskListener {
    public abstract void orderValidprodstryOnResponse(OrderValidprodstryResponseBean responseBean);
    public abstract void orderValidprodstryOnException(Exception e);
}
