/*
 * Posts mbssn_key, ttlmmm_c and limit to favorite. All three are Strings, so any that is left null
 * is sent as an empty value rather than omitted.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * favoriteRequestBean
 */
public class FavoriteRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -2769631559447466457L;

    private String mbssn_key; //会員セッションキー
    private String ttlmmm_c; //作品マスタコード
    /**
     * limit is text, so the numeric sentinel check never applies to it; unlike EstRequestBean it
     * has no default, so an unset limit goes as "".
     */
    private String limit; //取得件数

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
	public String getRequestURI() {
		return String.format("https://%s/%s/favorite", Property.getBassDomain(), Property.getBassApiVersion());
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
	 * @return the limit
	 */
	public String getLimit() {
		return limit;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
