/*
 * Receives the outcome of a TitleCommentRequest: the TitleCommentResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.TitleCommentResponseBean;

public interface TitleCommentVolleyListener {
    void onResponse(TitleCommentResponseBean response);
    void onException(Exception e);
}
