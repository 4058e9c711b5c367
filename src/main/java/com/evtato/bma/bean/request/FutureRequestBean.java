/*
 * Request with no fields of its own, posted to the future endpoint carrying only requestTag,
 * auth_code and devicetype.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * FutureRequestBean
 */
public class FutureRequestBean extends BaseRequestBean{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -37363957727687109L;

	/**
	 * リクエスト先URLの取得.
	 * 
	 * @return String リクエスト先URL
	 */
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/future", Property.getBassDomain(), Property.getBassApiVersion());
    }
}
