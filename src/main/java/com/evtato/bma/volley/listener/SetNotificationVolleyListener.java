/*
 * Receives the outcome of a SetNotificationRequest: the SetNotificationResponseBean, or the
 * exception that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.SetNotificationResponseBean;

public interface SetNotificationVolleyListener {
    void onResponse(SetNotificationResponseBean response);
    void onException(Exception e);
}
