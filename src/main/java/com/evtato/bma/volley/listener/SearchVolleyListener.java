/*
 * Receives the outcome of a SearchRequest: the SearchResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.SearchResponseBean;

public interface SearchVolleyListener {
    void onResponse(SearchResponseBean response);
    void onException(Exception e);
}
