/*
 * Request for the information endpoint; it adds no fields, and the URI is formed from the Property
 * domain and API version.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * インフォメーション画面
 *
 */
public class InformationRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 3640548714094398989L;

    @Override
    public String getRequestURI() {
        // Nothing is cached here; each call formats a fresh string.
        return String.format("https://%s/%s/information", Property.getBassDomain(), Property.getBassApiVersion());
    }
}
