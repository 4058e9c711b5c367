/*
 * Receives the outcome of a ExistsmailaddressRequest: the ExistsmailaddressResponseBean, or the
 * exception that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.ExistsmailaddressResponseBean;

public interface ExistsmailaddressVolleyListener {
    void onResponse(ExistsmailaddressResponseBean response);
    void onException(Exception e);
}
