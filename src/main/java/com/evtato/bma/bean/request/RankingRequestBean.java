/*
 * Request with no fields of its own, posted to the ranking endpoint carrying only requestTag,
 * auth_code and devicetype.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ランキング画面
 *
 */
public class RankingRequestBean extends BaseRequestBean {

	private static final long serialVersionUID = 8913577270416605372L;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/ranking", Property.getBassDomain(), Property.getBassApiVersion());
	}
}
