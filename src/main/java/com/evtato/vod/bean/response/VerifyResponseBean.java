/*
 * Response bean with three nullable Integer values and an error list, each exposed through a plain
 * getter and setter.
 */
package com.evtato.vod.bean.response;

public class VerifyResponseBean extends BaseResponseBean {
    private static final long serialVersionUID = -9223372036854775808L;

    /**
     * All fields start as null, so a value never set reads as null rather than 0, and callers must
     * null-check before unboxing.
     */
    private Integer ttl_c = null;
    private Integer stry_sq = null;
    private Integer pv_c = null;
    private String[] errors = null;

    public VerifyResponseBean() {
    }

    public Integer getTtl_c() {
        return ttl_c;
    }

    public void setTtl_c(Integer ttl_c) {
        this.ttl_c = ttl_c;
    }

    public Integer getStry_sq() {
        return stry_sq;
    }

    public void setStry_sq(Integer stry_sq) {
        this.stry_sq = stry_sq;
    }

    public Integer getPv_c() {
        return pv_c;
    }

    public void setPv_c(Integer pv_c) {
        this.pv_c = pv_c;
    }

    public String[] getErrors() {
        return errors;
    }

    public void setErrors(String[] errors) {
        this.errors = errors;
    }
}
