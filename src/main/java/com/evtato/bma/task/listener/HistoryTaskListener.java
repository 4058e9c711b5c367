/*
 * Callback pair for HistoryTask: the decoded HistoryResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.HistoryResponseBean;

public interface HistoryTaskListener {
    public abstract void historyOnResponse(HistoryResponseBean responseBean);
    public abstract void historyOnException(Exception e);
}
