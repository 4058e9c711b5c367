/*
 * Holds string fields for a POST request whose target address is set whole through setRequestURI.
 * That method splits off any query part and keeps only its value. getRequestURI then returns the
 * stored path instead of one built from getRequestPath.
 */
package com.evtato.vod.bean.request;

public class LogPlyrRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 1L;

    private String plyrproc_c;
    private String mvelps_sec;
    private String subttllang_c;
    private String link_url;

    /**
     * requesturl and v are written only by setRequestURI.
     */
    private String requesturl;
    private String v;

    public String getPlyrproc_c() {
        return plyrproc_c;
    }

    public void setPlyrproc_c(String plyrproc_c) {
        this.plyrproc_c = plyrproc_c;
    }

    public String getMvelps_sec() {
        return mvelps_sec;
    }

    public void setMvelps_sec(String mvelps_sec) {
        this.mvelps_sec = mvelps_sec;
    }

    public String getSubttllang_c() {
        return subttllang_c;
    }

    public void setSubttllang_c(String subttllang_c) {
        this.subttllang_c = subttllang_c;
    }

    public String getLink_url() {
        return link_url;
    }

    public void setLink_url(String link_url) {
        this.link_url = link_url;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    // Splits the URI at "?"; the value after the first three characters from "?" is kept in v
    public void setRequestURI(String uri) {
        int index = uri.indexOf("?");
        if (index != -1) {
            String path = uri.substring(0, index);
            // For "log.php?v=abc", index points at "?", so index + 3 skips "?v=" and v becomes
            // "abc". The URI needs at least two characters after "?", or substring throws.
            String value = uri.substring(index + 3);
            this.requesturl = path;
            this.v = value;
        } else {
            // Without a "?", v keeps whatever value it already had.
            this.requesturl = uri;
        }
    }

    @Override
    public String getRequestURI() {
        return this.requesturl;
    }

    @Override
    protected String getRequestPath() {
        return "";
    }
}
