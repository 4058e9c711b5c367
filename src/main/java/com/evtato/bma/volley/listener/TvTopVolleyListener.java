/*
 * Receives the outcome of a TvTopRequest: the TvTopResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.TvTopResponseBean;

public interface TvTopVolleyListener {
    void onResponse(TvTopResponseBean response);
    void onException(Exception e);
}
