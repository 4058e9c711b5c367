/*
 * Receives the outcome of a PvRequest: the PvResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.PvResponseBean;

public interface PvVolleyListener {
    void onResponse(PvResponseBean response);
    void onException(Exception e);
}
