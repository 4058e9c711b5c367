/*
 * Request for the titles under one index character, posted to the char endpoint. r and c pick
 * the character group (the char1 and char2 positions of the charlist answer), and limit is the
 * page as "start,count", the form CustomDiskBasedCache and CharDataProvider split on the comma.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 五十音別作品一覧
 *
 */
public class CharRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 3390172245916084806L;

	/**
	 * 行(char1の位置)
	 */
	private int r;

	/**
	 * 文字(char2の位置)
	 */
	private int c;

	/**
	 * 取得範囲 「開始位置,件数」
	 */
	private String limit;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/char", Property.getBassDomain(), Property.getBassApiVersion());
	}

	/**
	 * @return r
	 */
	public int getR() {
		return r;
	}

	/**
	 * @param r セットする r
	 */
	public void setR(int r) {
		this.r = r;
	}

	/**
	 * @return c
	 */
	public int getC() {
		return c;
	}

	/**
	 * @param c セットする c
	 */
	public void setC(int c) {
		this.c = c;
	}

	/**
	 * @return limit
	 */
	public String getLimit() {
		return limit;
	}

	/**
	 * @param limit セットする limit
	 */
	public void setLimit(String limit) {
		this.limit = limit;
	}
}
