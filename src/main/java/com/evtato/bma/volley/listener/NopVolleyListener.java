/*
 * Receives the outcome of a NopRequest: the NopResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.NopResponseBean;

public interface NopVolleyListener {
    void onResponse(NopResponseBean response);
    void onException(Exception e);
}
