/*
 * Receives the outcome of a TitleRequest: the TitleResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.TitleResponseBean;

public interface TitleVolleyListener {
    void onResponse(TitleResponseBean response);
    void onException(Exception e);
}
