/*
 * Request for the nop endpoint; it has no fields, and only its URI, formed from Property, differs
 * from BaseRequestBean.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * nop
 *
 */
public class NopRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -372550541262393691L;
    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/nop", Property.getBassDomain(), Property.getBassApiVersion());
    }

  
}
