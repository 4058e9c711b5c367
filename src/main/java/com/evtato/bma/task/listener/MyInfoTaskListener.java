/*
 * Callback pair for MyInfoTask: the decoded MyInfoResponseBean on success, or the exception that
 * ended the request.
 */
package com.evtato.bma.task.listener;

import com.evtato.bma.bean.response.MyInfoResponseBean;

public interface MyInfoTaskListener {
    public abstract void myInfoOnResponse(MyInfoResponseBean responseBean);
    public abstract void myInfoOnException(Exception e);
}
