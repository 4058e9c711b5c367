/*
 * Callback pair for LinkbnidTask: the decoded LinkbnidResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.LinkbnidResponseBean;

public interface LinkbnidTaskListener {
    public abstract void linkbnidOnResponse(LinkbnidResponseBean responseBean);
    public abstract void linkbnidOnException(Exception e);
}
