/*
 * Callback pair for FreeTopTask: the decoded FreeTopResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.FreeTopResponseBean;

public interface FreeTopTaskListener {
    public abstract void freeTopOnResponse(FreeTopResponseBean responseBean);
    public abstract void freeTopOnException(Exception e);
}
