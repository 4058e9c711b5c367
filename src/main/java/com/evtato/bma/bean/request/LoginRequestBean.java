/*
 * Posts the member code u and the password code p to the login endpoint with the base auth
 * parameters. The field names are the parameter keys; both values are sent as given.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ログイン
 *
 */
public class LoginRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -3175402968810553624L;

	/**
	 * 会員ID(メールアドレス)
	 */
	private String u;

	/**
	 * パスワード
	 */
	private String p;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/login", Property.getBassDomain(), Property.getBassApiVersion());
	}

	/**
	 * @return u
	 */
	public String getU() {
		return u;
	}

	/**
	 * @param u セットする u
	 */
	public void setU(String u) {
		this.u = u;
	}

	/**
	 * @return p
	 */
	public String getP() {
		return p;
	}

	/**
	 * @param p セットする p
	 */
	public void setP(String p) {
		this.p = p;
	}
}
