/*
 * Posts a limit to freetop; the field starts null, so if it is never set it is sent as an empty
 * string.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class FreeTopRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 8344140956557693271L;
	
	private String limit;
    
	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/freetop", Property.getBassDomain(), Property.getBassApiVersion());
    }

	public String getLimit() {
		return limit;
	}
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
