/*
 * Request for the new endpoint, with an optional limit parameter. The URI comes from Property.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 新着画面
 *
 */
public class NewRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 1222716361401772627L;
    /**
     * Held as a String, not a number, so any numeric parsing or range check falls to whoever sets
     * it; it stays null when unset.
     */
    private String limit ;

    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/new", Property.getBassDomain(), Property.getBassApiVersion());
    }
    /**
     * @return limit
     */
    public String getLimit() {
        return limit;
    }
    /**
     * @param limit セットする limit
     */
    public void setLimit(String limit) {
        this.limit = limit;
    }

}
