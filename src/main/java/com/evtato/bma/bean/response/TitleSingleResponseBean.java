/*
 * Adds no fields, so only the inherited head carries the outcome of the title_single call.
 */
package com.evtato.bma.bean.response;

/**
 * 単話情報
 */
public class TitleSingleResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = 6048817326529504912L;
}
