/*
 * Receives the outcome of a LoginRequest: the LoginResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.LoginResponseBean;

public interface LoginVolleyListener {
    void onResponse(LoginResponseBean response);
    void onException(Exception e);
}
