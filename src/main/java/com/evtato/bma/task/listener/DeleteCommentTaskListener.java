/*
 * Callback pair for DeleteCommentTask: the decoded DeleteCommentResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.DeleteCommentResponseBean;

public interface DeleteCommentTaskListener {
    public abstract void deleteCommentOnResponse(DeleteCommentResponseBean responseBean);
    public abstract void deleteCommentOnException(Exception e);
}
