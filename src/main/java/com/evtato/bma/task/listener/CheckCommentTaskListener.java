/*
 * Callback pair for CheckCommentTask: the decoded CheckCommentResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.CheckCommentResponseBean;

public interface CheckCommentTaskListener {
    public abstract void checkCommentOnResponse(CheckCommentResponseBean responseBean);
    public abstract void checkCommentOnException(Exception e);
}
