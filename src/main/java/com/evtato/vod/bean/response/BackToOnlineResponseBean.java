/*
 * Response bean for the offline-activities request. HttpController fills errors from the reply's
 * "error" array; otherwise the bean comes from JSONParser and holds nothing else.
 */
package com.evtato.vod.bean.response;

public class BackToOnlineResponseBean extends BaseResponseBean {

    private static final long serialVersionUID = 2405196611473398157L;

    /**
     * Null means the reply had no "error" entry.
     */
    private String[] errors = null;

    public BackToOnlineResponseBean() {
    }

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }
}
