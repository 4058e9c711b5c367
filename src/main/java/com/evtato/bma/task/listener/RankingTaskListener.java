/*
 * Callback pair for RankingTask: the decoded RankingResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.RankingResponseBean;

public interface RankingTaskListener {
    public abstract void rankingOnResponse(RankingResponseBean responseBean);
    public abstract void rankingOnException(Exception e);
}
