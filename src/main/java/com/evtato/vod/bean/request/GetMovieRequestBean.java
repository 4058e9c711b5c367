/*
 * POST request for get_movie_%s.php, with Preference.getPID() filling the placeholder after the
 * Preference base URL; a PID of abc gives get_movie_abc.php.
 */
package com.evtato.vod.bean.request;

import com.evtato.vod.core.Preference;

public class GetMovieRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = -1507641532900194353L;
    private static final String REQUEST_PATH = "get_movie_%s.php";

    /**
     * All five fields are Strings, unlike the Integer ttl_c and stry_sq of
     * DownloadedLicensesRequestBean, so getParamMap sends each one as set and sends an unset one
     * as an empty value, never leaving it out.
     */
    private String mv_tc;
    private String pv_c;
    private String ttl_c;
    private String cc;
    private String stry_sq;

    public String getMv_tc() {
        return mv_tc;
    }

    public void setMv_tc(String mv_tc) {
        this.mv_tc = mv_tc;
    }

    public String getPv_c() {
        return pv_c;
    }

    public void setPv_c(String pv_c) {
        this.pv_c = pv_c;
    }

    public String getTtl_c() {
        return ttl_c;
    }

    public void setTtl_c(String ttl_c) {
        this.ttl_c = ttl_c;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getStry_sq() {
        return stry_sq;
    }

    public void setStry_sq(String stry_sq) {
        this.stry_sq = stry_sq;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        return String.format(REQUEST_PATH, Preference.getPID());
    }
}
