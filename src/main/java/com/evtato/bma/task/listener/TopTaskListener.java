/*
 * Callback pair for TopTask: the decoded TopResponseBean on success, or the exception that ended
 * the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.TopResponseBean;

public interface TopTaskListener {
    public abstract void topOnResponse(TopResponseBean responseBean);
    public abstract void topOnException(Exception e);
}
