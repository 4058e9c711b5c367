/*
 * Delivers a country code string together with an InitPlyrResponseBean, or the exception that
 * stopped the lookup.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.InitPlyrResponseBean;

public interface GetCntryCTaskListener {
    public abstract void getCntryCOnResponse(InitPlyrResponseBean responseBean, String cntry_c);
    public abstract void getCntryCOnException(Exception e);
}
