/*
 * Receives the outcome of a CheckPomRequest: the CheckPomResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CheckPomResponseBean;

public interface CheckPomVolleyListener {
    void onResponse(CheckPomResponseBean response);
    void onException(Exception e);
}
