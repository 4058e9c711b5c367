package com.evtato.bma.bean.response;

public class NopResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 5282392571711500214L;
}
