/*
 * Receives the outcome of a SuggestRequest: the SuggestResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.SuggestResponseBean;

public interface SuggestVolleyListener {
    void onResponse(SuggestResponseBean response);
    void onException(Exception e);
}
