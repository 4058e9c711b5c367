/*
 * Receives the outcome of a ClosingRequest: the ClosingResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.ClosingResponseBean;

public interface ClosingVolleyListener {
    void onResponse(ClosingResponseBean response);
    void onException(Exception e);
}
