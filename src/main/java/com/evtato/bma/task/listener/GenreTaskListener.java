/*
 * Callback pair for GenreTask: the decoded GenreResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.GenreResponseBean;

public interface GenreTaskListener {
    public abstract void genreOnResponse(GenreResponseBean responseBean);
    public abstract void genreOnException(Exception e);
}
