/*
 * Posts mbssn_key and devicetoken to the check endpoint with the base auth parameters. The field
 * names are the keys, so renaming either one changes what is sent.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * check RequestBean
 */
public class CheckRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 202798503335089803L;

	/**
	 * A null key is still sent, as an empty value, because the base serializer maps null to "".
	 */
	private String mbssn_key; //会員セッションキー

	/**
	 * A missing token is likewise sent as an empty string rather than omitted.
	 */
	private String devicetoken;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/check", Property.getBassDomain(), Property.getBassApiVersion());
    }

	/**
	 * @return the mbssn_key
	 */
	public String getMbssn_key() {
		return mbssn_key;
	}

	/**
	 * @param mbssn_key
	 *            the mbssn_key to set
	 */
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}

	/**
	 * @return the devicetoken
	 */
	public String getDevicetoken() {
		return devicetoken;
	}

	/**
	 * @param devicetoken
	 *            the devicetoken to set
	 */
	public void setDevicetoken(String devicetoken) {
		this.devicetoken = devicetoken;
	}
}
