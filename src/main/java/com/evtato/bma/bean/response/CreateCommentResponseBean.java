/*
 * Adds one string, mbttlrev_c, beside the inherited head; it stays null until set.
 */
package com.evtato.bma.bean.response;

public class CreateCommentResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 5942714302636288576L;

	private String mbttlrev_c;

	public String getMbttlrev_c() {
		return mbttlrev_c;
	}

	public void setMbttlrev_c(String mbttlrev_c) {
		this.mbttlrev_c = mbttlrev_c;
	}
}
