/*
 * Carries the fields for posting a comment to create_comment. Each private field's name becomes
 * its parameter key. String fields go as empty text when null, and int fields go as decimal text.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

public class CreateCommentRequestBean extends BaseRequestBean {
	
	private static final long serialVersionUID = 8492410941581511751L;

	private String mbssn_key;
	private int ttlmmm_c;

	private String comment_name;
	private String comment_body;
	/**
	 * point and spoiler are ints, so they are always sent unless set to Integer.MIN_VALUE; an
	 * unset value goes as "0".
	 */
	private int point;
	/**
	 * setSpoiler accepts any int; BaseBean supplies COMMENT_SPOILER_FALSE and COMMENT_SPOILER_TRUE
	 * as 0 and 1.
	 */
	private int spoiler;
	
	
	
	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
	@Override
	public String getRequestURI() {
		return String.format("https://%s/%s/create_comment", Property.getBassDomain(), Property.getBassApiVersion());
	}
	/**
	 * @return serialversionuid
	 */
	public static long getSerialversionuid() {
		// Returns the static serialVersionUID, which, being static final, is never sent as a
		// parameter.
		return serialVersionUID;
	}
	/**
	 * @return the mbssn_key
	 */
	public String getMbssn_key() {
		return mbssn_key;
	}
	/**
	 * @param mbssn_key the mbssn_key to set
	 */
	public void setMbssn_key(String mbssn_key) {
		this.mbssn_key = mbssn_key;
	}
	/**
	 * @return the ttlmmm_c
	 */
	public int getTtlmmm_c() {
		return ttlmmm_c;
	}
	/**
	 * @param ttlmmm_c the ttlmmm_c to set
	 */
	public void setTtlmmm_c(int ttlmmm_c) {
		this.ttlmmm_c = ttlmmm_c;
	}
	/**
	 * @return the comment_name
	 */
	public String getComment_name() {
		return comment_name;
	}
	/**
	 * @param comment_name the comment_name to set
	 */
	public void setComment_name(String comment_name) {
		this.comment_name = comment_name;
	}
	/**
	 * @return the comment_body
	 */
	public String getComment_body() {
		return comment_body;
	}
	/**
	 * @param comment_body the comment_body to set
	 */
	public void setComment_body(String comment_body) {
		this.comment_body = comment_body;
	}
	/**
	 * @return the point
	 */
	public int getPoint() {
		return point;
	}
	/**
	 * @param i the point to set
	 */
	public void setPoint(int i) {
		this.point = i;
	}
	/**
	 * @return the spoiler
	 */
	public int getSpoiler() {
		return spoiler;
	}
	/**
	 * @param i the spoiler to set
	 */
	public void setSpoiler(int i) {
		this.spoiler = i;
	}

	
}
