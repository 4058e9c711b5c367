/*
 * Adds no fields, so only the inherited head carries the outcome.
 */
package com.evtato.bma.bean.response;

/**
 * コメント削除
 */
public class DeleteCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 3003883975642537679L;
}
