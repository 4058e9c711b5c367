/*
 * Callbacks for the verify request: a response bean with a Runnable, or an exception.
 */
package com.evtato.vod.task;

import com.evtato.vod.bean.response.VerifyResponseBean;

public interface VerifyTaskListener {
	
    public abstract void VerifyOnResponse(VerifyResponseBean responseBean, Runnable r);
    public abstract void VerifyOnException(Exception e);
    
}
