/*
 * Callback pair for FavoriteSetTask: the decoded FavoriteSetResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.FavoriteSetResponseBean;

public interface FavoriteSetTaskListener {
    public abstract void favoriteSetOnResponse(FavoriteSetResponseBean responseBean);
    public abstract void favoriteSetOnException(Exception e);
}
