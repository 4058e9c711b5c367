/*
 * Callback pair for FavoriteTask: the decoded FavoriteResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.FavoriteResponseBean;

public interface FavoriteTaskListener {
    public abstract void favoriteOnResponse(FavoriteResponseBean responseBean);
    public abstract void favoriteOnException(Exception e);
}
