/*
 * Posts mbssn_key and ttlmmm_c to check_comment along with the base auth parameters; the field
 * names are the parameter keys.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class CheckCommentRequestBean extends BaseRequestBean {
	
	private static final long serialVersionUID = -8452570589022151319L;

	private String mbssn_key;
	/**
	 * ttlmmm_c is an int, so an unset value is sent as "0" rather than left out.
	 */
	private int ttlmmm_c;

	
	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/check_comment", Property.getBassDomain(), Property.getBassApiVersion());
    }

	
	public String getMbssn_key() {
		return mbssn_key;
	}
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}
	public int getTtlmmm_c() {
		return ttlmmm_c;
	}
	public void setTtlmmm_c(int ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}
	
}
