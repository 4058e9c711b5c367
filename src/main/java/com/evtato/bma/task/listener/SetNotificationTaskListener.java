/*
 * Callback pair for SetNotificationTask: the decoded SetNotificationResponseBean on success, or
 * the exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.SetNotificationResponseBean;

public interface SetNotificationTaskListener {
    public abstract void setNotificationOnResponse(SetNotificationResponseBean responseBean);
    public abstract void setNotificationOnException(Exception e);
}
