/*
 * Request for the titles of one genre, carrying the genre code genre_c. It is an int, so an unset
 * value is sent as "0".
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ジャンル別作品一覧
 *
 */
public class GenreRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = -6124390817546252217L;

	/**
	 * ジャンルコード
	 */
	private int genre_c;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/genre", Property.getBassDomain(), Property.getBassApiVersion());
	}

	/**
	 * @return genre_c
	 */
	public int getGenre_c() {
		return genre_c;
	}

	/**
	 * @param genre_c セットする genre_c
	 */
	public void setGenre_c(int genre_c) {
		this.genre_c = genre_c;
	}
}
