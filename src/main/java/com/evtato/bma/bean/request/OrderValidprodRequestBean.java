/*
 * Request for the order/validprod endpoint, identifying the member by mbssn_key. The URI is built
 * from Property on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 有効コンテンツ画面
 *
 */
public class OrderValidprodRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    /**
     * Starts null; the setter stores the value as given.
     */
    private String mbssn_key;

    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/order/validprod", Property.getBassDomain(), Property.getBassApiVersion());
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
