/*
 * Adds nothing to the base, so the result is read entirely from head.
 */
package com.evtato.bma.bean.response;

public class DeleteHistoryResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -3944871122241493601L;
}
