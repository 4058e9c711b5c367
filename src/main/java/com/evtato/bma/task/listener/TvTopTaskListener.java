/*
 * Callback pair for TvTopTask: the decoded TvTopResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.TvTopResponseBean;

public interface TvTopTaskListener {
    public abstract void tvTopOnResponse(TvTopResponseBean responseBean);
    public abstract void tvTopOnException(Exception e);
}
