/*
 * Callback pair for LogoutTask: the decoded LogoutResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.LogoutResponseBean;

public interface LogoutTaskListener {
    public abstract void logoutOnResponse(LogoutResponseBean responseBean);
    public abstract void logoutOnException(Exception e);
}
