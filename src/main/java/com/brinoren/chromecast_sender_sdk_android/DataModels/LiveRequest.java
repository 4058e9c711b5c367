/*
 * Builds the custom payload for live content, tagged "BGNLIVE", which
 * BasetRequest.getPlayMediaInfo attaches to the media item. live_type and payment_type are always
 * written because they are primitive ints. The other fields are written only when non-null, and
 * some use JSON keys that differ from their field names. No media tracks are supplied, so the
 * MediaInfo built from this request has none.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * LiveRequest.java
 *
 * model class for live data
 *
 */

public class LiveRequest extends BasetRequest {

    @Override
    protected JSONObject createJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Receivers use this tag to pick the live-content field set, which differs from BGN.
            jsonObject.put("data_type", "BGNLIVE");

            // Live info
            jsonObject.put("live_type", live_type);
            // Both values default to 0, meaning pure live and free, so the receiver always gets
            // explicit values even if the caller never set them.
            jsonObject.put("payment_type", payment_type);

            if (start_time != null) {
                jsonObject.put("start_time", start_time);
            }
            if (end_time != null) {
                jsonObject.put("end_time", end_time);
            }

            if (pid != null) {
                jsonObject.put("pid", pid);
            }

            if (uid != null) {
                jsonObject.put("uid", uid);
            }
            if (hls != null) {
                jsonObject.put("hls", hls);
            }
            if (ping != null) {
                jsonObject.put("ping", ping);
            }
            if (dome_ping != null) {
                jsonObject.put("dome_ping", dome_ping);
            }
            if (dome_pid != null) {
                jsonObject.put("dome_pid", dome_pid);
            }
            if (dome_token != null) {
                jsonObject.put("dome_token", dome_token);
            }

            if (contents_id != null) {
                jsonObject.put("contents_id", contents_id);
            }

            if (image_url != null) {
                jsonObject.put("image_url", image_url);
            }

            // memberLevel starts at 0 rather than null, so "memberlevel" is written unless a
            // caller sets it to null.
            if (memberLevel != null) {
                jsonObject.put("memberlevel", memberLevel);
            }

            // The JSON keys for memberLevel, liveTitle and the two API hosts differ from the field
            // names ("memberlevel", "livetitle", "live_api_host", "dome_api_host"). Receiver-side
            // changes must use the keys.
            if (liveTitle != null) {
                jsonObject.put("livetitle", liveTitle);
            }

            if (liveApiHost != null) {
                jsonObject.put("live_api_host", liveApiHost);
            }

            if (domeApiHost != null) {
                jsonObject.put("dome_api_host", domeApiHost);
            }

            return jsonObject;
        } catch (JSONException e) {
            // A JSON failure drops the whole payload and returns null.
            Log.e("Json error", "error" + e);
        }
        return null;
    }


    /*******************************************************************************
     *	＜概要＞
     *	・受領モデル
     *	MediaInformationに格納する
     *
     *******************************************************************************/
    public static final int LIVE_TYPE_PURE_LIVE = 0;
    /**
     * Allowed values for live_type. Any other int is still sent unchanged, because nothing here
     * validates it.
     */
    public static final int LIVE_TYPE_PSEUDO = 1;
    public int live_type = LIVE_TYPE_PURE_LIVE;

    public static final int LIVE_PAYMENT_TYPE_FREE = 0;
    /**
     * Allowed values for payment_type. As with live_type, nothing here checks the value.
     */
    public static final int LIVE_PAYMENT_TYPE_SHARE = 1;
    public int payment_type = LIVE_PAYMENT_TYPE_FREE;

    public Number start_time = null;
    public Number end_time = null;

    public String pid = null;
    public String uid = null;

    public String hls = null;
    public Number ping = null;

    public Number dome_ping = null;
    public String dome_pid = null;
    public String dome_token = null;

    public String liveApiHost = null;
    public String domeApiHost = null;

    /**
     * This field has no initializer but still starts as null, because it is a reference field, so
     * it is omitted until set.
     */
    public Number contents_id;
    public String image_url = null;

    public Number memberLevel = 0;

    public String liveTitle = null;
}
