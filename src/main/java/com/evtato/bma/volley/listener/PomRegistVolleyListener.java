/*
 * Receives the outcome of a PomRegistRequest: the PomRegistResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.PomRegistResponseBean;

public interface PomRegistVolleyListener {
    void onResponse(PomRegistResponseBean response);
    void onException(Exception e);
}
