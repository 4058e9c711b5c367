/*
 * Callback pair for ExistsmailaddressTask: the decoded ExistsmailaddressResponseBean on success,
 * or the exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.ExistsmailaddressResponseBean;

public interface ExistsmailaddressTaskListener {
    public abstract void existsmailaddressOnResponse(ExistsmailaddressResponseBean responseBean);
    public abstract void existsmailaddressOnException(Exception e);
}
