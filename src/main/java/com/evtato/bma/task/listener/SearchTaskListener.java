/*
 * Callback pair for SearchTask: the decoded SearchResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.SearchResponseBean;

public interface SearchTaskListener {
    public abstract void searchOnResponse(SearchResponseBean responseBean);
    public abstract void searchOnException(Exception e);
}
