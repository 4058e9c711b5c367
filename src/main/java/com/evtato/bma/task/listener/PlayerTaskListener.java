/*
 * Callback pair for PlayerTask: the decoded PlayerResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.PlayerResponseBean;

public interface PlayerTaskListener {
    public abstract void playerOnResponse(PlayerResponseBean responseBean);
    public abstract void playerOnException(Exception e);
}
