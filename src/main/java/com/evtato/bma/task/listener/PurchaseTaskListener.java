/*
 * Callback pair for PurchaseTask: the decoded PurchaseResponseBean on success, or the exception
 * that ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.PurchaseResponseBean;

public interface PurchaseTaskListener {
    public abstract void purchaseOnResponse(PurchaseResponseBean responseBean);
    public abstract void purchaseOnException(Exception e);
}
