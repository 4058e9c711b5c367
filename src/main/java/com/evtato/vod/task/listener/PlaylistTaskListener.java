/*
 * Callback pair for the playlist request, delivering the decoded PlaylistResponseBean or the
 * exception that ended the request.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.PlaylistResponseBean;

public interface PlaylistTaskListener {
	
    public abstract void PlaylistOnResponse(PlaylistResponseBean responseBean);
    public abstract void PlaylistOnException(Exception e);
    
}
