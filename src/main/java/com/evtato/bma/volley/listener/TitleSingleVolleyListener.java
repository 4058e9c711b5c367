/*
 * Receives the outcome of a TitleSingleRequest: the TitleSingleResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.TitleSingleResponseBean;

public interface TitleSingleVolleyListener {
    void onResponse(TitleSingleResponseBean response);
    void onException(Exception e);
}
