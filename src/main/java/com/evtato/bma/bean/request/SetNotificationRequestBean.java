/*
 * Request for the set_notification endpoint, sending a member key, a device token and an enable
 * flag. The URI is built from Property, and the setters store values without checking them.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.core.Property;

/**
 * 通知可否変更画面
 *
 */
public class SetNotificationRequestBean extends BaseRequestBean {

    /**
     * シリアル番号
     */
    private static final long serialVersionUID = -2893593930500486712L;
    /**
     * The only field here without a column note; it starts null like devicetoken.
     */
    private String mbssn_key;
    /*
    デバイストークン
    devicetoken
    VARCHAR(64)
    N
    Y
    (必須)デバイストークン
    */
    private String devicetoken;
    /*
    可否 enable
    INT(1)
    N
    Y
    (必須)0：不可、1：可
    */
    private int enable;

    
    @Override
    public String getRequestURI() {
        // Formatted fresh on every call from the Property domain and API version.
        return String.format("https://%s/%s/set_notification", Property.getBassDomain(), Property.getBassApiVersion());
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
    /**
     * @return devicetoken
     */
    public String getDevicetoken() {
        return devicetoken;
    }
    /**
     * @param devicetoken セットする devicetoken
     */
    public void setDevicetoken(String devicetoken) {
        // Stored as given; the 64-character limit noted on the field is not checked.
        this.devicetoken = devicetoken;
    }
    /**
     * @return enable
     */
    public int getEnable() {
        return enable;
    }
    /**
     * @param enable セットする enable
     */
    public void setEnable(int enable) {
        // Accepts any int; only 0 and 1 are listed as meaningful, and because the field is
        // primitive, an unset bean reads as 0.
        this.enable = enable;
    }
  
}
