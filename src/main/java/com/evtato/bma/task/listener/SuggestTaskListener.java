/*
 * Callback pair for SuggestTask: the decoded SuggestResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.SuggestResponseBean;

public interface SuggestTaskListener {
    public abstract void suggestOnResponse(SuggestResponseBean responseBean);
    public abstract void suggestOnException(Exception e);
}
