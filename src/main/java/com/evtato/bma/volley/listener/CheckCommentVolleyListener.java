/*
 * Receives the outcome of a CheckCommentRequest: the CheckCommentResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CheckCommentResponseBean;

public interface CheckCommentVolleyListener {
    void onResponse(CheckCommentResponseBean response);
    void onException(Exception e);
}
