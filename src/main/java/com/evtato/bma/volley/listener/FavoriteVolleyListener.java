/*
 * Receives the outcome of a FavoriteRequest: the FavoriteResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.FavoriteResponseBean;

public interface FavoriteVolleyListener {
    void onResponse(FavoriteResponseBean response);
    void onException(Exception e);
}
