/*
 * Posts mbssn_key, ttlmmm_c and flag to favorite_set with the base auth parameters. flag is a
 * free-form String that nothing here limits to particular values, and a null flag is sent as an
 * empty string.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class FavoriteSetRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -7194820843733995806L;

	/**
	 * 会員セッションキー
	 */
	private String mbssn_key;

	/**
	 * 作品マスタコード
	 */
	private String ttlmmm_c;

	/**
	 * フラグ
	 */
	private String flag;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/favorite_set", Property.getBassDomain(), Property.getBassApiVersion());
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
	 * @return the ttlmmm_c
	 */
	public String getTtlmmm_c() {
		return ttlmmm_c;
	}

	/**
	 * @param ttlmmm_c
	 *            the ttlmmm_c to set
	 */
	public void setTtlmmm_c(String ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}

	/**
	 * @return the flag
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * @param flag
	 *            the flag to set
	 */
	public void setFlag(String flag) {
		// The value is stored unchanged, with no trimming or checking before serialization.
		this.flag = flag;
	}
}
