/*
 * Receives the outcome of a EstRequest: the EstResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.EstResponseBean;

public interface EstVolleyListener {
    void onResponse(EstResponseBean response);
    void onException(Exception e);
}
