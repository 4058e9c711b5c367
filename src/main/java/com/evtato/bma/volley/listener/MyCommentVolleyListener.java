/*
 * Receives the outcome of a MyCommentRequest: the MyCommentResponseBean, or the exception that
 * ended the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.MyCommentResponseBean;

public interface MyCommentVolleyListener {
    void onResponse(MyCommentResponseBean response);
    void onException(Exception e);
}
