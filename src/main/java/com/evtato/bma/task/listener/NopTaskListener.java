/*
 * Callback pair for NopTask: the decoded NopResponseBean on success, or the exception that ended
 * the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.NopResponseBean;

public interface NopTaskListener {
    public abstract void nopOnResponse(NopResponseBean responseBean);
    public abstract void nopOnException(Exception e);
}
