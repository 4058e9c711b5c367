/*
 * Response bean that adds no fields to BaseResponseBean and only fixes its serialization version.
 */
package com.evtato.vod.bean.response;

public class VLogUrlResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 8849317030154122651L;

}
