/*
 * Receives the TextlineAttr entries built from a subtitle document, each with timing, alignment,
 * text and line count, or the exception raised while building them.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.GetSubttlXmlResponseBean;

import java.util.List;

public interface GetSubttlListTaskListener {
    public abstract void getSubttlListTaskOnResponse(List<GetSubttlXmlResponseBean.TextlineAttr> responseList);
    public abstract void getSubttlListTaskOnException(Exception e);
}
