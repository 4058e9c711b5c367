/*
 * Request for the tvtop endpoint; it adds no fields, so only its Property-based URI differs from
 * BaseRequestBean.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * TV画面(ALT)
 *
 */
public class TvTopRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    
    @Override
    public String getRequestURI() {
        // Formatted fresh on every call, with nothing cached.
        return String.format("https://%s/%s/tvtop", Property.getBassDomain(), Property.getBassApiVersion());
    }
}
