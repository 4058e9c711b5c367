/*
 * Delivers a movie response together with an InitPlyrResponseBean, a country code and an update
 * flag, or the exception that stopped the request.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.GetMovieResponseBean;
import com.evtato.vod.bean.response.InitPlyrResponseBean;

public interface GetMovieTaskListener {
    public abstract void getMovieTaskOnResponse(InitPlyrResponseBean responseBean, String cntry_c, GetMovieResponseBean response, boolean isUpdateResponse);
    public abstract void getMovieTaskOnException(Exception e);

}
