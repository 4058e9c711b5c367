/*
 * Callback pair for CheckPomTask: the decoded CheckPomResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CheckPomResponseBean;

public interface CheckPomTaskListener {
    public abstract void checkPomOnResponse(CheckPomResponseBean responseBean);
    public abstract void checkPomOnException(Exception e);
}
