/*
 * Receives the outcome of a DeleteHistoryRequest: the DeleteHistoryResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.DeleteHistoryResponseBean;

public interface DeleteHistoryVolleyListener {
    void onResponse(DeleteHistoryResponseBean response);
    void onException(Exception e);
}
