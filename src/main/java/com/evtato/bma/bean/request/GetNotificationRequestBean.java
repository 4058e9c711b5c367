/*
 * Request that reads the notification setting for one member, identified by mbssn_key. The URI for
 * the get_notification endpoint is built from Property each time it is asked for.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 通知可否取得画面
 *
 */
public class GetNotificationRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = 3083801785204525008L;
    /**
     * Stays null until setMbssn_key is called, and nothing in this class checks it before use.
     */
    private String mbssn_key;


    @Override
    public String getRequestURI() {
        return String.format("https://%s/%s/get_notification", Property.getBassDomain(), Property.getBassApiVersion());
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
