/*
 * Request for the top endpoint, carrying the member key in mbssn_key. The URI is rebuilt from
 * Property on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * トップ画面
 *
 */
public class TopRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    /**
     * Null until setMbssn_key runs; the value is stored unchanged.
     */
    private String mbssn_key;

    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/top", Property.getBassDomain(), Property.getBassApiVersion());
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
