/*
 * Callback pair for player initialization: the decoded InitPlyrResponseBean on success, or the
 * exception on failure.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.InitPlyrResponseBean;

public interface InitPlyrTaskListener {
    public abstract void initPlyrOnResponse(InitPlyrResponseBean responseBean);
    public abstract void initPlyrOnException(Exception e);
}
