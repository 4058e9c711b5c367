/*
 * Posts mbssn_key and limit to the est endpoint; its scheme comes from Property, while the other
 * requests here hard-code https. Both fields start non-null, an empty key and limit "999", so both
 * are sent even if never set.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class EstRequestBean extends BaseRequestBean {
	private static final long serialVersionUID = 262261989492228075L;

    /**
     * Static final constants like these are skipped by the base serializer and never become
     * parameters.
     */
    private static final String API_PATH = "est";
	private static final String DEFAULT_LIMIT = "999";

	/**
	 * 会員セッションキー
	 */
	private String mbssn_key = "";

	/**
	 * 取得件数
	 */
	private String limit = DEFAULT_LIMIT;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("%s://%s/%s/%s", Property.getApiUrlScheme(), Property.getBassDomain(),
				Property.getBassApiVersion(), API_PATH);
	}

	/**
	 * mbssn_key取得
	 */
	public String getMbssn_key() {
		return mbssn_key;
	}

	/**
	 * mbssn_key設定
	 */
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}

	/**
	 * 取得件数取得
	 */
	public String getLimit() {
		return limit;
	}

	/**
	 * 取得件数設定
	 */
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
