/*
 * Request for the suggest endpoint, carrying the partial query text in q. The URI is built from
 * Property on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 検索候補表示画面
 *
 */
public class SuggestRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4760123113746364812L;
    /**
     * Starts null; nothing here trims it or checks for an empty value.
     */
    private String q ;
    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/suggest", Property.getBassDomain(), Property.getBassApiVersion());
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
