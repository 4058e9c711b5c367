/*
 * POST request to the viewing-log URL that the playback info hands over in vlog_info (url and v).
 * Like LogPlyrRequestBean, the target is a full URL set by the caller rather than a path under the
 * Preference base URL, and v, m (the log kind) and pos (the position in seconds) reach the server
 * through the inherited getParamMap.
 */
package com.evtato.vod.bean.request;

public class VLogUrlRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = -6108457402283950786L;

    private String requesturl;
    private String v;
    private String m;
    private String pos;

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setRequestURI(String uri) {
        this.requesturl = uri;
    }

    @Override
    public String getRequestURI() {
        return this.requesturl;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        return "";
    }
}
