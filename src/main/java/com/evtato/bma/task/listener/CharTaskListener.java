/*
 * Callback pair for CharTask: the decoded CharResponseBean on success, or the exception that ended
 * the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CharResponseBean;

public interface CharTaskListener {
    public abstract void charOnResponse(CharResponseBean responseBean);
    public abstract void charOnException(Exception e);
}
