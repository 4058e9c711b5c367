/*
 * Reuses InitPlyrResponseBean's whole body layout, adding only its own serialization identifier.
 */
package com.evtato.vod.bean.response;

public class ChangeMovieResponseBean extends InitPlyrResponseBean {

	private static final long serialVersionUID = -7627994526069456520L;

}
