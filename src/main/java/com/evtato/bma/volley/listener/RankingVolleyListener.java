/*
 * Receives the outcome of a RankingRequest: the RankingResponseBean, or the exception that ended
 * the request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.RankingResponseBean;

public interface RankingVolleyListener {
    void onResponse(RankingResponseBean response);
    void onException(Exception e);
}
