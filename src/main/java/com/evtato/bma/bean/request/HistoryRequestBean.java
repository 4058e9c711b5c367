/*
 * Posts mbssn_key to the history endpoint with the base auth parameters, so the viewing history
 * returned is that member's.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 視聴履歴
 *
 */
public class HistoryRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 5520163498264091387L;

	/**
	 * 会員セッションキー
	 */
	private String mbssn_key;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/history", Property.getBassDomain(), Property.getBassApiVersion());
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
}
