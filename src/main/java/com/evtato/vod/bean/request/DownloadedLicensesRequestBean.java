/*
 * Builds requests to the download licenses endpoint on the com.evtato.vod.core.Property BC API
 * domain. The caller picks the path shape with setHttp_method and the HTTP method with
 * setRequestMethod. These are two independent settings, and both must be made before the request
 * is used. The body is a JSON object of ttl_c, stry_sq and expire_at.
 */
package com.evtato.vod.bean.request;

import com.evtato.vod.core.Property;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * オフラインライセンス情報を更新するためのAPIの引数
 */
public class DownloadedLicensesRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = -5632372164508127094L;
    private static final String REQUEST_PATH_MBC_DEVICE = "download/licenses/%s/%s?mbssn_key=%s";
    private static final String REQUEST_PATH_MBC_DEVICE_DLID = "download/licenses/%s/%s/%s?mbssn_key=%s";

    private String mb_c;
    private String device;
    private String dlid;
    private String mbssn_key;
    private Integer ttl_c;
    private Integer stry_sq;
    private String expire_at;
    /**
     * getParamMap also sends these two enums by their names, for example requestMethod=HTTP_PATCH,
     * because they are neither static nor final.
     */
    private REQUEST_PATH request_path;
    private RequestMethod requestMethod;

    public void setMb_c(String mb_c) {
        this.mb_c = mb_c;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDlid(String dlid) {
        this.dlid = dlid;
    }

    public String getMbssn_key() {
        return mbssn_key;
    }

    public void setMbssn_key(String mbssn_key) {
        this.mbssn_key = mbssn_key;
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

    public String getExpire_at() {
        return expire_at;
    }

    public void setExpire_at(String expire_at) {
        this.expire_at = expire_at;
    }

    /**
     * Sets the path choice despite the name; the HTTP method itself comes from setRequestMethod.
     */
    public void setHttp_method(DownloadedLicensesRequestBean.REQUEST_PATH request_path) {
        this.request_path = request_path;
    }

    public void setRequestMethod(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return requestMethod;
    }

    @Override
    protected String getRequestPath() {
        // request_path must be set first, because switching on a null enum throws
        // NullPointerException.
        switch (request_path) {
            case GET_MBC_DEVICE:
                // GET_MBC_DEVICE leaves out dlid, so mb_c "1", device "d" and key "k" give
                // download/licenses/1/d?mbssn_key=k; the other three values all give
                // download/licenses/1/d/ followed by dlid and ?mbssn_key=k.
                return String.format(REQUEST_PATH_MBC_DEVICE, mb_c, device, mbssn_key);
            case GET_MBC_DEVICE_DLID:
            case POST_MBC_DEVICE_DLID:
            case PATCH_MBC_DEVICE_DLID:
                return String.format(REQUEST_PATH_MBC_DEVICE_DLID, mb_c, device, dlid, mbssn_key);
        }
        return null;
    }

    @Override
    public String getRequestURI() {
        return Property.getBCApiDomain() + getRequestPath();
    }


    @Override
    public String getReqJson() {
        JSONStringer stringer = new JSONStringer();
        try {
            stringer.object();
            // Fields left null are written as JSON null rather than left out.
            stringer.key("ttl_c").value(ttl_c);
            stringer.key("stry_sq").value(stry_sq);
            stringer.key("expire_at").value(expire_at);
            stringer.endObject();
            return stringer.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public enum REQUEST_PATH {
        GET_MBC_DEVICE,
        GET_MBC_DEVICE_DLID,
        POST_MBC_DEVICE_DLID,
        PATCH_MBC_DEVICE_DLID
    }
}
