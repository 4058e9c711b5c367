/*
 * Callback pair for MbcByReceiptTask: the decoded MbcByReceiptResponseBean on success, or the
 * exception that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.MbcByReceiptResponseBean;

public interface MbcByReceiptTaskListener {
    public abstract void mbcByReceiptOnResponse(MbcByReceiptResponseBean responseBean);
    public abstract void mbcByReceiptOnException(Exception e);
}
