/*
 * Receives the outcome of a HistoryRequest: the HistoryResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.HistoryResponseBean;

public interface HistoryVolleyListener {
    void onResponse(HistoryResponseBean response);
    void onException(Exception e);
}
