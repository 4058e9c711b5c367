/*
 * Adds no fields, so only the inherited head carries the outcome of the check_comment call.
 */
package com.evtato.bma.bean.response;

/**
 * コメント投稿可否チェック
 */
public class CheckCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -2871563409127753316L;
}
