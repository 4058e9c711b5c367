/*
 * Callback contract for thumbnail lookups, with one method each for a parsed response, a failure,
 * and a not-found (404) result.
 */
package com.evtato.vod.data.listener;

import com.evtato.vod.bean.response.ThumbnailResponseBean;

public interface ThumbnailCacheManagerListener {
	
    public abstract void thumbnailOnResponse(ThumbnailResponseBean response);
    public abstract void thumbnailOnException(Exception e);
    public abstract void thumbnailOn404();
    
}
