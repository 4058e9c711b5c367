/*
 * Receives the outcome of a LogoutRequest: the LogoutResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.LogoutResponseBean;

public interface LogoutVolleyListener {
    void onResponse(LogoutResponseBean response);
    void onException(Exception e);
}
