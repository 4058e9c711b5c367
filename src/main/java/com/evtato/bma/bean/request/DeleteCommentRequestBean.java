/*
 * Posts mbssn_key, ttlmmm_c and mbttlrev_c to delete_comment with the base auth parameters. Here
 * ttlmmm_c is a String, unlike the int used in several other requests, so an unset value goes as
 * an empty string instead of "0".
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class DeleteCommentRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -8878079944955114884L;

	/**
	 * 会員セッションキー
	 */
	private String mbssn_key;

	/**
	 * 作品マスタコード
	 */
	private String ttlmmm_c;


	/**
	 * 作品レビューコード
	 */
	private String mbttlrev_c;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/delete_comment", Property.getBassDomain(), Property.getBassApiVersion());
	}

	public String getMbssn_key() {
		return mbssn_key;
	}

	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}

	public String getTtlmmm_c() {
		return ttlmmm_c;
	}

	public void setTtlmmm_c(String ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}

	public String getMbttlrev_c() {
		return mbttlrev_c;
	}

	public void setMbttlrev_c(String mbttlrev_c) {
		this.mbttlrev_c = mbttlrev_c;
	}

}
