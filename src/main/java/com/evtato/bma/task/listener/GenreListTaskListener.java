/*
 * Callback pair for GenreListTask: the decoded GenreListResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.GenreListResponseBean;

public interface GenreListTaskListener {
    public abstract void genreListOnResponse(GenreListResponseBean responseBean);
    public abstract void genreListOnException(Exception e);
}
