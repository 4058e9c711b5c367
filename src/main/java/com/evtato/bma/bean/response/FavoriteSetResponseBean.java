package com.evtato.bma.bean.response;

public class FavoriteSetResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = 961444415569156929L;
}
