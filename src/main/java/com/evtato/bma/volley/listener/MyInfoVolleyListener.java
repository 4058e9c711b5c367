/*
 * Receives the outcome of a MyInfoRequest: the MyInfoResponseBean, or the exception that ended the
 * request.
 */
package com.evtato.bma.volley.listener;

import com.evtato.bma.bean.response.MyInfoResponseBean;

public interface MyInfoVolleyListener {
    void onResponse(MyInfoResponseBean response);
    void onException(Exception e);
}
