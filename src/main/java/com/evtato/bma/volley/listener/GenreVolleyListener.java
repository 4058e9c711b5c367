/*
 * Receives the outcome of a GenreRequest: the GenreResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.GenreResponseBean;

public interface GenreVolleyListener {
    void onResponse(GenreResponseBean response);
    void onException(Exception e);
}
