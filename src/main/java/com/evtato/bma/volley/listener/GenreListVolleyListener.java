/*
 * Receives the outcome of a GenreListRequest: the GenreListResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.GenreListResponseBean;

public interface GenreListVolleyListener {
    void onResponse(GenreListResponseBean response);
    void onException(Exception e);
}
