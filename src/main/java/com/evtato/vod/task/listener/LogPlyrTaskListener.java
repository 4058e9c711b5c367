/*
 * Callback pair for a player log request: its decoded response bean, or the exception that stopped
 * it.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.LogPlyrResponseBean;

public interface LogPlyrTaskListener {
	public abstract void logPlyrOnResponse(LogPlyrResponseBean responseBean);
	public abstract void logPlyrOnException(Exception e);
}
