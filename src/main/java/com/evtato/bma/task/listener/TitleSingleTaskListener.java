/*
 * Callback pair for TitleSingleTask: the decoded TitleSingleResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.TitleSingleResponseBean;

public interface TitleSingleTaskListener {
    public abstract void titleSingleOnResponse(TitleSingleResponseBean responseBean);
    public abstract void titleSingleOnException(Exception e);
}
