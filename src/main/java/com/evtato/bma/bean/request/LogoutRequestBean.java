/*
 * Request for the logout endpoint, carrying the member key to log out in mbssn_key. The URI is
 * built from the Property domain and API version.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ログアウト画面（メルマガログアウト）
 *
 */
public class LogoutRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -2330802260624526843L;
    /**
     * Null until set; the bean stores whatever string it is given, unchanged.
     */
    private String mbssn_key;


    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/logout", Property.getBassDomain(), Property.getBassApiVersion());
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
