/*
 * Request for the player endpoint, carrying five String parameters: mbssn_key, ttlmmm_c,
 * strymmm_sq, pv_c and cast. Each has its own getter and setter, and the URI is formed from
 * Property.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * プレイヤー画面
 *
 */
public class PlayerRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    /**
     * All five fields start null, and none is validated, converted or cross-checked in this class;
     * callers set only the ones they need.
     */
    private String mbssn_key;
    private String ttlmmm_c;
    private String strymmm_sq;
    private String pv_c;
    private String cast;
    
    @Override
    public String getRequestURI() {
        // Domain and API version are read from Property on every call.
        return String.format("https://%s/%s/player", Property.getBassDomain(), Property.getBassApiVersion());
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
		// strymmm_sq is kept as a String even though the name ends in sq, so any numeric meaning
		// is up to the caller.
		return strymmm_sq;
	}
	/**
	 * @param strymmm_sq セットする strymmm_sq
	 */
	public void setStrymmm_sq(String strymmm_sq) {
		this.strymmm_sq = strymmm_sq;
	}
	/**
	 * @return pv_c
	 */
	public String getPv_c() {
		return pv_c;
	}
	/**
	 * @param pv_c セットする pv_c
	 */
	public void setPv_c(String pv_c) {
		this.pv_c = pv_c;
	}
	/**
	 * @return cast
	 */
	public String getCast() {
		return cast;
	}
	/**
	 * @param cast セットする cast
	 */
	public void setCast(String cast) {
		// Stores cast as given, with no trimming or null check.
		this.cast = cast;
	}
    

}
