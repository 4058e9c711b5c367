/*
 * Receives the subtitle-language result, which holds the language types and the parsed subtitle
 * document, or the exception from the lookup.
 */
package com.evtato.vod.task.listener;

import com.evtato.vod.bean.response.GetSubttlXmlResponseBean;

public interface GetSubttlLanguagesTaskListener {
    public abstract void getSubttlLanguagesTaskOnResponse(GetSubttlXmlResponseBean response);
    public abstract void getSubttlLanguagesTaskOnException(Exception e);
}
