/*
 * Receives the outcome of a CreateCommentRequest: the CreateCommentResponseBean, or the exception
 * that ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.CreateCommentResponseBean;

public interface CreateCommentVolleyListener {
    void onResponse(CreateCommentResponseBean response);
    void onException(Exception e);
}
