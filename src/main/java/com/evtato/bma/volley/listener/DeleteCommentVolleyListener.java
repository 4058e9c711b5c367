/*
 * Receives the outcome of a DeleteCommentRequest: the DeleteCommentResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.DeleteCommentResponseBean;

public interface DeleteCommentVolleyListener {
    void onResponse(DeleteCommentResponseBean response);
    void onException(Exception e);
}
