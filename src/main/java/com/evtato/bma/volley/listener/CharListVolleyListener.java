/*
 * Receives the outcome of a CharListRequest: the CharListResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CharListResponseBean;

public interface CharListVolleyListener {
    void onResponse(CharListResponseBean response);
    void onException(Exception e);
}
