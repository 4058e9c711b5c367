/*
 * Request with no fields of its own, posted to the closing endpoint with only the base parameters.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class ClosingRequestBean extends BaseRequestBean {
	
	private static final long serialVersionUID = -2545283762665314748L;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/closing", Property.getBassDomain(), Property.getBassApiVersion());
    }
}
