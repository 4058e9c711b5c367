/*
 * Request for the myinfo endpoint, carrying the member key in mbssn_key. The URI is rebuilt from
 * the Property domain and API version on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * マイ情報画面
 *
 */
public class MyInfoRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -7615505733263883288L;
    /**
     * Null until setMbssn_key runs; the value is stored unchanged.
     */
    private String mbssn_key;


    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/myinfo", Property.getBassDomain(), Property.getBassApiVersion());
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
