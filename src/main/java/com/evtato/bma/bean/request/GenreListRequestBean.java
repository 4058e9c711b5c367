/*
 * Request for the genre list endpoint; it carries no fields of its own, so only the URI it builds
 * sets it apart from BaseRequestBean.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * ジャンル一覧画面
 *
 */
public class GenreListRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -3309905340413610101L;

	@Override
    public String getRequestURI() {
        // The domain and API version are read from Property on every call, so nothing is cached in
        // the bean.
        return String.format("https://%s/%s/genrelist", Property.getBassDomain(), Property.getBassApiVersion());
    }
}
