/*
 * Adds no fields, so only the inherited head carries the outcome of the get_notification call.
 */
package com.evtato.bma.bean.response;

/**
 * 通知設定取得
 */
public class GetNotificationResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 1730592448615302731L;
}
