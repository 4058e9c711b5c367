/*
 * Request for the mycomment endpoint, scoped to one member through mbssn_key. The URI is formatted
 * from Property on each call.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * マイコメント画面
 *
 */
public class MyCommentRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -8503362326908855937L;
    /**
     * Starts null; the setter does not validate or trim the value.
     */
    private String mbssn_key;

    
    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/mycomment", Property.getBassDomain(), Property.getBassApiVersion());
    }
    /**
     * @return mbssn_key
     */
    public String getMbssn_key() {
        return mbssn_key;
    }
    /**
     * @param mbssn_key セットする mbssn_key
     */
    public void setMbssn_key(String mbssn_key) {
        this.mbssn_key = mbssn_key;
    }

  
}
