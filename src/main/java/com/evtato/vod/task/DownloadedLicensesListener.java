/*
 * Callbacks for the downloaded-licenses request; unlike most listeners here, the failure callback
 * also receives a response bean along with the exception.
 */
package com.evtato.vod.task;

import com.evtato.vod.bean.response.DownloadedLicensesResponseBean;

public interface DownloadedLicensesListener {
    public abstract void DownloadedLicensesOnResponse(DownloadedLicensesResponseBean responseBean, Runnable r);
    public abstract void DownloadedLicensesOnException(DownloadedLicensesResponseBean responseBean, Exception e);
}
