/*
 * Receives the outcome of a FavoriteSetRequest: the FavoriteSetResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.FavoriteSetResponseBean;

public interface FavoriteSetVolleyListener {
    void onResponse(FavoriteSetResponseBean response);
    void onException(Exception e);
}
