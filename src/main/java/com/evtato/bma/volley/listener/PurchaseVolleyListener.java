/*
 * Receives the outcome of a PurchaseRequest: the PurchaseResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.PurchaseResponseBean;

public interface PurchaseVolleyListener {
    void onResponse(PurchaseResponseBean response);
    void onException(Exception e);
}
