/*
 * Callback pair for MyCommentTask: the decoded MyCommentResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.MyCommentResponseBean;

public interface MyCommentTaskListener {
    public abstract void myCommentOnResponse(MyCommentResponseBean responseBean);
    public abstract void myCommentOnException(Exception e);
}
