/*
 * Callback pair for LoginTask: the decoded LoginResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.LoginResponseBean;

public interface LoginTaskListener {
    public abstract void loginOnResponse(LoginResponseBean responseBean);
    public abstract void loginOnException(Exception e);
}
