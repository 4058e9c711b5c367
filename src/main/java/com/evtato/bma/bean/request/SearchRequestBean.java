/*
 * Request for the search2 endpoint, carrying the query text in q. The URI is formed from Property
 * on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 検索実行画面
 *
 */
public class SearchRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4760123113746364812L;
    /**
     * Starts null; this class does no trimming, escaping or empty-string check on it.
     */
    private String q ;
    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/search2", Property.getBassDomain(), Property.getBassApiVersion());
    }

	/**
	 * @return q
	 */
	public String getQ() {
		return q;
	}

	/**
	 * @param q セットする q
	 */
	public void setQ(String q) {
		this.q = q;
	}

}
