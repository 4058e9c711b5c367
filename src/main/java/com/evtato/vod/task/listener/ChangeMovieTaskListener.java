/*
 * Callbacks for a change-movie request, whose reply has the same InitPlyrResponseBean type used
 * for player initialization.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.InitPlyrResponseBean;

public interface ChangeMovieTaskListener {
    public abstract void changeMovieOnResponse(InitPlyrResponseBean responseBean);
    public abstract void changeMovieOnException(Exception e);
}
