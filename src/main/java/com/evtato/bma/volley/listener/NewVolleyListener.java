/*
 * Receives the outcome of a NewRequest: the NewResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.NewResponseBean;

public interface NewVolleyListener {
    void onResponse(NewResponseBean response);
    void onException(Exception e);
}
