/*
 * Builds the POST request that sends offline viewing records, made up of play counts and view
 * durations. The URL is the domain from com.evtato.vod.core.Property followed by a path holding mb_c,
 * device and mbssn_key. The body is the JSON that getReqJson builds from the two nested-class
 * arrays. getReqJson reads the nested classes' private fields directly, which Java allows inside
 * the enclosing class.
 */
package com.evtato.vod.bean.request;

import com.evtato.vod.core.Property;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * オフライン視聴後の動画再生履歴の投稿APIの引数
 */
public class BackToOnlineRequestBean extends BaseRequestBean {

    private static final long serialVersionUID = -5143476364158336562L;
    /**
     * String.format fills the placeholders in the order mb_c, device, mbssn_key, without encoding;
     * for mb_c "1", device "d" and key "k" the path is
     * download/offline_activities/1/d?mbssn_key=k, and an unset field appears as the text null.
     */
    private static final String REQUEST_PATH = "download/offline_activities/%s/%s?mbssn_key=%s";

    private String mb_c;
    private String device;
    private String mbssn_key;
    private playCounts[] playCounts;
    private viewDurations[] viewDurations;

    public String getMb_c() {
        return mb_c;
    }

    public void setMb_c(String mb_c) {
        this.mb_c = mb_c;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getMbssn_key() {
        return mbssn_key;
    }

    public void setMbssn_key(String mbssn_key) {
        this.mbssn_key = mbssn_key;
    }

    public BackToOnlineRequestBean.playCounts[] getPlayCounts() {
        return playCounts;
    }

    public void setPlayCounts(BackToOnlineRequestBean.playCounts[] playCounts) {
        this.playCounts = playCounts;
    }

    public BackToOnlineRequestBean.viewDurations[] getViewDurations() {
        return viewDurations;
    }

    public void setViewDurations(BackToOnlineRequestBean.viewDurations[] viewDurations) {
        this.viewDurations = viewDurations;
    }

    @Override
    public RequestMethod getRequestMethod() {
        return RequestMethod.HTTP_POST;
    }

    @Override
    protected String getRequestPath() {
        return String.format(REQUEST_PATH, mb_c, device, mbssn_key);
    }

    @Override
    public String getRequestURI() {
        // Overrides the base URI so this request uses the BC API domain rather than
        // Preference.getApiBaseUrl.
        return Property.getBCApiDomain() + getRequestPath();
    }

    @Override
    public String getReqJson() {
        try {
            HashMap<String, Object> map;

            // One map is reused for every element, and each new JSONObject(map) copies the entries
            // present at that moment; because every element writes the same keys, each object
            // holds only its own element's values.
            map = new HashMap<>();
            List<JSONObject> jsonObjList = new ArrayList<>();
            // Both arrays must be set before this call, because iterating a null array throws
            // NullPointerException, which the JSONException handler does not catch.
            for (playCounts playCounts:this.playCounts) {
                map.put("player_ssn", playCounts.player_ssn);
                map.put("exec_ts", playCounts.exec_ts);
                jsonObjList.add(new JSONObject(map));
            }

            map = new HashMap<>();
            List<JSONObject> jsonObjList2 = new ArrayList<>();
            for (viewDurations viewDurations:this.viewDurations) {
                map.put("ymd", viewDurations.ymd);
                map.put("ins_t", viewDurations.ins_t);
                map.put("last_t", viewDurations.last_t);
                map.put("vwr_sec", viewDurations.vwr_sec);
                map.put("lstvw_sec", viewDurations.lstvw_sec);
                map.put("v", viewDurations.v);
                map.put("cmplvw_f", viewDurations.cmplvw_f);
                jsonObjList2.add(new JSONObject(map));
            }

            JSONStringer stringer = new JSONStringer();
            stringer.object();
            // JSONStringer writes a List that is not a JSONArray as the quoted text of its
            // toString, so this first produces "playCounts":"[{\"player_ssn\":...}]".
            stringer.key("playCounts").value(jsonObjList);
            stringer.key("viewDurations").value(jsonObjList2);
            stringer.endObject();
            //Stringerの特殊文字を取り除く
            String reqJson = stringer.toString();
            // Strips the quote before each [ and after each ], and every backslash; the quoted
            // text "[{\"exec_ts\":\"t\"}]" therefore becomes the raw array [{"exec_ts":"t"}].
            reqJson = reqJson.replace("\"[", "[").replace("]\"", "]").replace("\\", "");
            return reqJson;
        } catch (JSONException e) {
        }
        // Reached only after a JSONException, so in that case callers get null instead of a body.
        return null;
    }


    /**
     * Holds one play record; getReqJson writes its two fields under the player_ssn and exec_ts
     * keys of a playCounts entry.
     */
    public static class playCounts{
        private String player_ssn;
        private String exec_ts;

        public String getPlayer_ssn() {
            return player_ssn;
        }

        public void setPlayer_ssn(String player_ssn) {
            this.player_ssn = player_ssn;
        }

        public String getExec_ts() {
            return exec_ts;
        }

        public void setExec_ts(String exec_ts) {
            this.exec_ts = exec_ts;
        }
    }

    /**
     * Holds one viewing record; getReqJson copies all seven fields into a viewDurations entry
     * under keys spelled exactly like the field names.
     */
    public static class viewDurations {
        private String ymd;
        private String ins_t;
        private String last_t;
        private Integer vwr_sec;
        private Integer lstvw_sec;
        private String v;
        private Integer cmplvw_f;

        public String getYmd() {
            return ymd;
        }

        public void setYmd(String ymd) {
            this.ymd = ymd;
        }

        public String getIns_t() {
            return ins_t;
        }

        public void setIns_t(String ins_t) {
            this.ins_t = ins_t;
        }

        public String getLast_t() {
            return last_t;
        }

        public void setLast_t(String last_t) {
            this.last_t = last_t;
        }

        public Integer getVwr_sec() {
            return vwr_sec;
        }

        public void setVwr_sec(Integer vwr_sec) {
            this.vwr_sec = vwr_sec;
        }

        public Integer getLstvw_sec() {
            return lstvw_sec;
        }

        public void setLstvw_sec(Integer lstvw_sec) {
            this.lstvw_sec = lstvw_sec;
        }

        public String getV() {
            return v;
        }

        public void setV(String v) {
            this.v = v;
        }

        public Integer getCmplvw_f() {
            return cmplvw_f;
        }

        public void setCmplvw_f(Integer cmplvw_f) {
            this.cmplvw_f = cmplvw_f;
        }
    }
}
