/*
 * Request for the title_single endpoint, identifying one story by ttlmmm_c together with
 * strymmm_sq. The URI is built from Property on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ストーリ単体
 *
 */
public class TitleSingleRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 4303813896672946312L;
    /**
     * Both values are Strings that start null; neither setter validates or converts them.
     */
    private String ttlmmm_c ;
    private String strymmm_sq;

    
    @Override
    public String getRequestURI() {
        // The path is title_single, reached under the Property domain and API version.
        return String.format("https://%s/%s/title_single", Property.getBassDomain(), Property.getBassApiVersion());
    }


    /**
     * @return ttlmmm_c
     */
    public String getTtlmmm_c() {
        return ttlmmm_c;
    }

    /**
     * @param ttlmmm_c セットする ttlmmm_c
     */
    public void setTtlmmm_c(String ttlmmm_c) {
        this.ttlmmm_c = ttlmmm_c;
    }

    /**
     * @return strymmm_sq
     */
    public String getStrymmm_sq() {
        return strymmm_sq;
    }

    /**
     * @param strymmm_sq セットする strymmm_sq
     */
    public void setStrymmm_sq(String strymmm_sq) {
        // Stored as given, even though the name ends in sq; any numeric meaning is up to the
        // caller.
        this.strymmm_sq = strymmm_sq;
    }

}
