/*
 * Receives the outcome of a CheckRequest: the CheckResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CheckResponseBean;

public interface CheckVolleyListener {
    void onResponse(CheckResponseBean response);
    void onException(Exception e);
}
