/*
 * Callback pair for NewTask: the decoded NewResponseBean on success, or the exception that ended
 * the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.NewResponseBean;

public interface NewTaskListener {
    public abstract void newOnResponse(NewResponseBean responseBean);
    public abstract void newOnException(Exception e);
}
