/*
 * Receives the outcome of a FreeTopRequest: the FreeTopResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.FreeTopResponseBean;

public interface FreeTopVolleyListener {
    void onResponse(FreeTopResponseBean response);
    void onException(Exception e);
}
