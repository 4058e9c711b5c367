/*
 * Callback pair for EstTask: the decoded EstResponseBean on success, or the exception that ended
 * the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.EstResponseBean;

public interface EstTaskListener {
    public abstract void estOnResponse(EstResponseBean responseBean);
    public abstract void estOnException(Exception e);
}
