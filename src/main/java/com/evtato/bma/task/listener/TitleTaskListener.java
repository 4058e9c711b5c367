/*
 * Callback pair for TitleTask: the decoded TitleResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.TitleResponseBean;

public interface TitleTaskListener {
    public abstract void titleOnResponse(TitleResponseBean responseBean);
    public abstract void titleOnException(Exception e);
}
