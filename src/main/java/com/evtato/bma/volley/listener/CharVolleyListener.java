/*
 * Receives the outcome of a CharRequest: the CharResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CharResponseBean;

public interface CharVolleyListener {
    void onResponse(CharResponseBean response);
    void onException(Exception e);
}
