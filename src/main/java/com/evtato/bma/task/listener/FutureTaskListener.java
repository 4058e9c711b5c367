/*
 * Callback pair for FutureTask: the decoded FutureResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.FutureResponseBean;

public interface FutureTaskListener {
    public abstract void futureOnResponse(FutureResponseBean responseBean);
    public abstract void futureOnException(Exception e);
}
