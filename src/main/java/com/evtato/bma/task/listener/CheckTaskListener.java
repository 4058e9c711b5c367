/*
 * Callback pair for CheckTask: the decoded CheckResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CheckResponseBean;

public interface CheckTaskListener {
    public abstract void checkOnResponse(CheckResponseBean responseBean);
    public abstract void checkOnException(Exception e);
}
