/*
 * Callback pair for the back-to-online request: the response bean arrives together with a
 * Runnable, and failures arrive as an exception.
 */
package com.evtato.vod.task;

import com.evtato.vod.bean.response.BackToOnlineResponseBean;

public interface BackToOnlineListener {
	
    public abstract void BackToOnlineOnResponse(BackToOnlineResponseBean responseBean, Runnable r);
    public abstract void BackToOnlineOnException(Exception e);
    
}
