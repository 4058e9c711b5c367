/*
 * Thumbnail callbacks with the same three outcomes as the cache manager listener: a response, an
 * exception, or a not-found result.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.ThumbnailResponseBean;

public interface ThumbnailTaskListener {
	
    public abstract void thumbnailOnResponse(ThumbnailResponseBean response);
    public abstract void thumbnailOnException(Exception e);
    public abstract void thumbnailOn404();
    
}
