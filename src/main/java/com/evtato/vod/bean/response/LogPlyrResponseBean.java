package com.evtato.vod.bean.response;

/**
 * Adds no fields to BaseResponseBean, only its own serialization identifier.
 */
public class LogPlyrResponseBean extends BaseResponseBean {

	private static final long serialVersionUID = -7201439860518797791L;
	
}
