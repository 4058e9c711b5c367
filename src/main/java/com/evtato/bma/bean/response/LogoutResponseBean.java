/*
 * Carries only the inherited response fields and adds no data payload.
 */
package com.evtato.bma.bean.response;

public class LogoutResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 1465974291348613434L;
}
