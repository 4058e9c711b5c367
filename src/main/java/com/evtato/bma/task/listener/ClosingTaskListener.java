/*
 * Callback pair for ClosingTask: the decoded ClosingResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.ClosingResponseBean;

public interface ClosingTaskListener {
    public abstract void closingOnResponse(ClosingResponseBean responseBean);
    public abstract void closingOnException(Exception e);
}
