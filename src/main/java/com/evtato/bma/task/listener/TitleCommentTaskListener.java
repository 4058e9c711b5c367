/*
 * Callback pair for TitleCommentTask: the decoded TitleCommentResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.TitleCommentResponseBean;

public interface TitleCommentTaskListener {
    public abstract void titleCommentOnResponse(TitleCommentResponseBean responseBean);
    public abstract void titleCommentOnException(Exception e);
}
