/*
 * Base of the vod response beans. It carries no fields of its own: each subclass declares what its
 * reply holds (errors, response code, body), and JSONParser fills them through their setters.
 */
package com.evtato.vod.bean.response;

import com.evtato.vod.bean.BaseBean;

public abstract class BaseResponseBean implements BaseBean {

	private static final long serialVersionUID = 5316604412797203547L;

}
