/*
 * Receives the playback-info result with a flag telling whether it is an update response, or the
 * exception that ended the request.
 */
package com.evtato.vod.task;

import com.evtato.vod.bean.response.PlaybackInfoResponseBean;

public interface PlaybackinfoTaskListener {
    public abstract void PlaybackinfoOnResponse(PlaybackInfoResponseBean responseBean, boolean isUpdateResponse);
    public abstract void PlaybackinfoOnException(Exception e);
}
