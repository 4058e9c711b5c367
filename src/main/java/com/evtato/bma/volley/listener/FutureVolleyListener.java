/*
 * Receives the outcome of a FutureRequest: the FutureResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.FutureResponseBean;

public interface FutureVolleyListener {
    void onResponse(FutureResponseBean response);
    void onException(Exception e);
}
