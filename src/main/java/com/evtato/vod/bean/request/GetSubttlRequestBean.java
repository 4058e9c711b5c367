/*
 * POST request with a fixed path joined to the Preference base URL by plain concatenation, like the
 * other player API paths. lang_c, st and end reach the server only through the inherited
 * getParamMap, which sends each unset one as an empty value.
 */
package com.evtato.vod.bean.request;

public class GetSubttlRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = -1985973377053466215L;
    private static final String REQUEST_PATH = "jpn/script/get_subttl.php";

    private String lang_c;
    private String st;
    private String end;

    public String getLang_c() {
        return lang_c;
    }

    public void setLang_c(String lang_c) {
        this.lang_c = lang_c;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }


    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        return REQUEST_PATH;
    }
}
