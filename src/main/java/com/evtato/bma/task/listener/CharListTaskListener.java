/*
 * Callback pair for CharListTask: the decoded CharListResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CharListResponseBean;

public interface CharListTaskListener {
    public abstract void charListOnResponse(CharListResponseBean responseBean);
    public abstract void charListOnException(Exception e);
}
