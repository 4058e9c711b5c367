/*
 * Request for the order/validprodstry endpoint, sending both a member key and a ttlmmm_c value.
 * Both are plain Strings, and the URI comes from Property.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 有効コンテンツ（ストーリ）画面
 *
 */
public class OrderValidprodstryRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    /**
     * Both this and ttlmmm_c start null and are set independently; nothing here requires either
     * one.
     */
    private String mbssn_key;
    private String ttlmmm_c;

	@Override
    public String getRequestURI() {
        // The path has two segments after the API version, order and validprodstry.
        return String.format("https://%s/%s/order/validprodstry", Property.getBassDomain(), Property.getBassApiVersion());
    }
	/**
	 * @return mbssn_key
	 */
	public String getMbssn_key() {
		return mbssn_key;
	}
	/**
	 * @param mbssn_key セットする mbssn_key
	 */
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}
	/**
	 * @return ttlmmm_c
	 */
	public String getTtlmmm_c() {
		return ttlmmm_c;
	}
	/**
	 * @param ttlmmm_c セットする ttlmmm_c
	 */
	public void setTtlmmm_c(String ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}

}
