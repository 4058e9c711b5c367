/*
 * Receives the outcome of a PlayerRequest: the PlayerResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.PlayerResponseBean;

public interface PlayerVolleyListener {
    void onResponse(PlayerResponseBean response);
    void onException(Exception e);
}
