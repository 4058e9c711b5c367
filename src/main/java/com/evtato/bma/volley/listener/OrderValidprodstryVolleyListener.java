/*
 * Receives the outcome of a OrderValidprodstryRequest: the OrderValidprodstryResponseBean, or the
 * exception that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.OrderValidprodstryResponseBean;

public interface OrderValidprodstryVolleyListener {
    void onResponse(OrderValidprodstryResponseBean response);
    void onException(Exception e);
}
