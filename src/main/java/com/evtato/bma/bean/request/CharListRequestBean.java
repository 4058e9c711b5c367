/*
 * Request with no parameters of its own; only requestTag, auth_code and devicetype are sent to the
 * charlist endpoint.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class CharListRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 6446577731879200830L;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/charlist", Property.getBassDomain(), Property.getBassApiVersion());
	}
}
