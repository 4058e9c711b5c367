/*
 * Receives the outcome of a RestoreRequest: the RestoreResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.RestoreResponseBean;

public interface RestoreVolleyListener {
    void onResponse(RestoreResponseBean response);
    void onException(Exception e);
}
