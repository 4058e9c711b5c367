/*
 * Callback pair for RestoreTask: the decoded RestoreResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.RestoreResponseBean;

public interface RestoreTaskListener {
    public abstract void restoreOnResponse(RestoreResponseBean responseBean);
    public abstract void restoreOnException(Exception e);
}
