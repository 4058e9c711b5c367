/*
 * Receives the outcome of a LinkbnidRequest: the LinkbnidResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.LinkbnidResponseBean;

public interface LinkbnidVolleyListener {
    void onResponse(LinkbnidResponseBean response);
    void onException(Exception e);
}
