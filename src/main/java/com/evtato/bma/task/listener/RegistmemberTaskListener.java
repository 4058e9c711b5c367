/*
 * Callback pair for RegistmemberTask: the decoded RegistmemberResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.RegistmemberResponseBean;

public interface RegistmemberTaskListener {
    public abstract void registmemberOnResponse(RegistmemberResponseBean responseBean);
    public abstract void registmemberOnException(Exception e);
}
