/*
 * Describes a POST request whose path embeds the value returned by Preference.getPID() in a PHP
 * file name, and carries a single url string.
 */
package com.evtato.vod.bean.request;

import com.evtato.vod.core.Preference;

public class InitPlyrRequestBean extends BaseRequestBean {

    private static final String REQUEST_PATH = "init_plyr_%s.php";

    private static final long serialVersionUID = 3235646411377045802L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        // With a PID of "7", the path becomes "init_plyr_7.php".
        return String.format(REQUEST_PATH, Preference.getPID());
    }
}
