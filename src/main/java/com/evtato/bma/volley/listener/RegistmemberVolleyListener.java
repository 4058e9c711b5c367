/*
 * Receives the outcome of a RegistmemberRequest: the RegistmemberResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.RegistmemberResponseBean;

public interface RegistmemberVolleyListener {
    void onResponse(RegistmemberResponseBean response);
    void onException(Exception e);
}
