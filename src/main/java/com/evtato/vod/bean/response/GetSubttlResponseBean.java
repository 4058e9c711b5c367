/*
 * Response bean for the get_subttl request; it adds no fields to BaseResponseBean and only fixes
 * its serialization version.
 */
package com.evtato.vod.bean.response;

public class GetSubttlResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = -2297542306376312840L;

}
