/*
 * Posts the single int ttlmmm_c to check_pom with the base auth parameters; if it is never set, it
 * goes as "0".
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class CheckPomRequestBean extends BaseRequestBean {
	
	private static final long serialVersionUID = -8452570589022151319L;

	private int ttlmmm_c;

	
	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/check_pom", Property.getBassDomain(), Property.getBassApiVersion());
    }

	
	public int getTtlmmm_c() {
		return ttlmmm_c;
	}
	public void setTtlmmm_c(int ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}
	
}
