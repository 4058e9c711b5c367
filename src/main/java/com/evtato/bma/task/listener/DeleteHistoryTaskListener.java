/*
 * Callback pair for DeleteHistoryTask: the decoded DeleteHistoryResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.DeleteHistoryResponseBean;

public interface DeleteHistoryTaskListener {
    public abstract void deleteHistoryOnResponse(DeleteHistoryResponseBean responseBean);
    public abstract void deleteHistoryOnException(Exception e);
}
