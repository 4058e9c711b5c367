/*
 * Receives the outcome of a TopRequest: the TopResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.TopResponseBean;

public interface TopVolleyListener {
    void onResponse(TopResponseBean response);
    void onException(Exception e);
}
