/*
 * Request for the titlecomment endpoint, keyed by ttlmmm_c. The URI is formed from Property.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * タイトルコメント画面
 *
 */
public class TitleCommentRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 8848240269782913093L;
    /**
     * Unlike the other requests, ttlmmm_c is an int here rather than a String, so it reads as 0
     * when unset instead of null.
     */
    private int ttlmmm_c ;

    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/titlecomment", Property.getBassDomain(), Property.getBassApiVersion());
    }
   
	/**
	 * @return ttlmmm_c
	 */
	public int getTtlmmm_c() {
		return ttlmmm_c;
	}


	/**
	 * @param ttlmmm_c セットする ttlmmm_c
	 */
	public void setTtlmmm_c(int ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}

}
