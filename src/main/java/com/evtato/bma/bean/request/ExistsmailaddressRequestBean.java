/*
 * Queries the existsmailaddress endpoint with a mail address held in u; it is the only request
 * here that switches the method to GET.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class ExistsmailaddressRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 202798503335089803L;
 
	 /**
	  * The field name u is the parameter key, so renaming it changes what the endpoint receives.
	  */
	 private String u; //メールアドレス

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/existsmailaddress", Property.getBassDomain(), Property.getBassApiVersion());
    }

	/**
	 * RequestMethod種別
	 * 
	 * @return RequestMethod
	 */
    @Override
    public RequestMethod getRequestMethod() {
		// GET instead of the inherited POST default.
		return RequestMethod.HTTP_GET;
    }

	/**
	 * @return the u
	 */
	public String getU() {
		return u;
	}

	/**
	 * @param u
	 *            the u to set
	 */
	public void setU(String u) {
		this.u = u;
	}
}
