/*
 * Request for the title2 endpoint, carrying ttlmmm_c and a member key as Strings. The URI is
 * formatted from the Property domain and API version on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 公開中タイトル画面
 *
 */
public class TitleRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4303813896672946312L;
    /**
     * Both fields start null and are set independently; nothing in this class requires either one.
     */
    private String ttlmmm_c ;
    private String mbssn_key;

    
    @Override
    public String getRequestURI() {
        // The path is title2, not title.
        return String.format("https://%s/%s/title2", Property.getBassDomain(), Property.getBassApiVersion());
    }

    /**
     * @return ttlmmm_c
     */
    public String getTtlmmm_c() {
        return ttlmmm_c;
    }

    /**
     * @return mbssn_key
     */
    public String getMbssn_key() {
        return mbssn_key;
    }

    /**
     * @param ttlmmm_c セットする ttlmmm_c
     */
    public void setTtlmmm_c(String ttlmmm_c) {
        this.ttlmmm_c = ttlmmm_c;
    }

    /**
     * @param mbssn_key セットする mbssn_key
     */
    public void setMbssn_key(String mbssn_key) {
        // Stores the member key unchanged; no format or null check is made.
        this.mbssn_key = mbssn_key;
    }

}
