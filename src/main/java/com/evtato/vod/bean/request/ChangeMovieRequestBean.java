/*
 * POST request whose path puts Preference.getPID() into change_movie_%s.php after the Preference
 * base URL; its only own field, dir, is sent through the inherited reflective parameter map.
 */
package com.evtato.vod.bean.request;

import com.evtato.vod.core.Preference;

public class ChangeMovieRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = 82510541042659654L;
    private static final String REQUEST_PATH = "change_movie_%s.php";

    private String dir;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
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
