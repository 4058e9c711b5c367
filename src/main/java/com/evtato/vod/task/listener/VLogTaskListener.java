/*
 * Callbacks for the VLog URL request; both success and failure pass back the request bean, so a
 * handler can tell which request finished.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.request.VLogUrlRequestBean;
import com.evtato.vod.bean.response.VLogUrlResponseBean;

public interface VLogTaskListener {
    public abstract void vLogOnResponse(VLogUrlRequestBean requestBean, VLogUrlResponseBean response);
    public abstract void vLogOnException(VLogUrlRequestBean requestBean, Exception e);
}
