/*
 * Callback pair for CreateCommentTask: the decoded CreateCommentResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CreateCommentResponseBean;

public interface CreateCommentTaskListener {
    public abstract void createCommentOnResponse(CreateCommentResponseBean responseBean);
    public abstract void createCommentOnException(Exception e);
}
