/*
 * Callback pair for InformationTask: the decoded InformationResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.InformationResponseBean;

public interface InformationTaskListener {
    public abstract void informationOnResponse(InformationResponseBean responseBean);
    public abstract void informationOnException(Exception e);
}
