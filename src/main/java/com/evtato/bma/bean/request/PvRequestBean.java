/*
 * Request for the pv endpoint, carrying ttlmmm_c and pv_c as Strings. The URI is formed from the
 * Property domain and API version.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 再生キュー登録画面
 *
 */
public class PvRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4871982156229907366L;
    /**
     * Both fields start null and are set separately; this class does not require either one to be
     * present.
     */
    private String ttlmmm_c;
    private String pv_c;

    @Override
    public String getRequestURI() {
        // Rebuilt on every call, so it follows whatever Property returns at that moment.
        return String.format("https://%s/%s/pv", Property.getBassDomain(), Property.getBassApiVersion());
    }

    /**
     * @return ttlmmm_c
     */
    public String getTtlmmm_c() {
        return ttlmmm_c;
    }

    /**
     * @param ttlmmm_c
     *            セットする ttlmmm_c
     */
    public void setTtlmmm_c(String ttlmmm_c) {
        this.ttlmmm_c = ttlmmm_c;
    }

    /**
     * @return pv_c
     */
    public String getPv_c() {
        return pv_c;
    }

    /**
     * @param pv_c
     *            セットする pv_c
     */
    public void setPv_c(String pv_c) {
        // Stores pv_c unchanged, with no format check.
        this.pv_c = pv_c;
    }

}
