/*
 * Posts mbssn_key, ttlmmm_c, strymmm_sq and view_date to delete_history with the base auth
 * parameters. ttlmmm_c is an int and goes as "0" when unset, and the three strings go as empty
 * text when null. view_date is sent exactly as given, with no formatting applied.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class DeleteHistoryRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -1810060070013207574L;

    /**
     * 会員セッションキー
     */
    private String mbssn_key;

    /**
     * 作品マスタコード
     */
    private int ttlmmm_c;

    /**
     * 閲覧された作品話番号
     */
    private String strymmm_sq;

    /**
     * 閲覧日
     */
    private String view_date;


	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/delete_history", Property.getBassDomain(), Property.getBassApiVersion());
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

	/**
	 * Setting Integer.MIN_VALUE drops ttlmmm_c from the request entirely, because the base
	 * serializer skips that value.
	 */
	public void setTtlmmm_c(int ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}

	public String getStrymmm_sq() {
		return strymmm_sq;
	}

	public void setStrymmm_sq(String strymmm_sq) {
		this.strymmm_sq = strymmm_sq;
	}

	public String getView_date() {
		return view_date;
	}

	public void setView_date(String view_date) {
		this.view_date = view_date;
	}

}
