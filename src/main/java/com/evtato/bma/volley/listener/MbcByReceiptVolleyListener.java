/*
 * Receives the outcome of a MbcByReceiptRequest: the MbcByReceiptResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.MbcByReceiptResponseBean;

public interface MbcByReceiptVolleyListener {
    void onResponse(MbcByReceiptResponseBean response);
    void onException(Exception e);
}
