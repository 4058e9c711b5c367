/*
 * Receives the outcome of a InformationRequest: the InformationResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.InformationResponseBean;

public interface InformationVolleyListener {
    void onResponse(InformationResponseBean response);
    void onException(Exception e);
}
