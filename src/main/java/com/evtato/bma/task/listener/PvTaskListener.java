/*
 * Callback pair for PvTask: the decoded PvResponseBean on success, or the exception that ended the
 * request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.PvResponseBean;

public interface PvTaskListener {
    public abstract void pvOnResponse(PvResponseBean responseBean);
    public abstract void pvOnException(Exception e);
}
