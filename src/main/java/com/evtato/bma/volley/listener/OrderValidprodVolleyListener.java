/*
 * Receives the outcome of a OrderValidprodRequest: the OrderValidprodResponseBean, or the
 * exception that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.OrderValidprodResponseBean;

public interface OrderValidprodVolleyListener {
    void onResponse(OrderValidprodResponseBean response);
    void onException(Exception e);
}
