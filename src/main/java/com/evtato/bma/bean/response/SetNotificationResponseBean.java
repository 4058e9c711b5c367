/*
 * A response with no payload beyond what it inherits from BaseResponseBean.
 */
package com.evtato.bma.bean.response;

public class SetNotificationResponseBean extends BaseResponseBean {

	private static final long	serialVersionUID	= -6024166971979776491L;

	public SetNotificationResponseBean() {
	}

}
