/*
 * Callback pair for PomRegistTask: the decoded PomRegistResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.PomRegistResponseBean;

public interface PomRegistTaskListener {
    public abstract void pomRegistOnResponse(PomRegistResponseBean responseBean);
    public abstract void pomRegistOnException(Exception e);
}
