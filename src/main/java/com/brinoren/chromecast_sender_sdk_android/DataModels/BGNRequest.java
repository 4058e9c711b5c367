/*
 * Builds the custom payload for BGN-type content, attached to the media item by
 * BasetRequest.getPlayMediaInfo. Callers fill the public fields, and createJsonObject writes each
 * non-null one under the key of the same name, tagged "BGN". Unlike BCHRequest, this class does
 * not override creatMediaTracks, so its MediaInfo always has null media tracks and any captions
 * travel only inside the custom data.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * BGNRequest.java
 *
 * model class for BGN data
 *
 */
public class  BGNRequest extends BasetRequest {
    @Override
    protected JSONObject createJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // This tag tells the receiver to parse the payload with the BGN field set.
            jsonObject.put("data_type", "BGN");

            // Every field is optional: null fields are left out of the JSON, and an all-null
            // request produces just {"data_type":"BGN"}.
            if (album_contents_id != null) {
                jsonObject.put("album_contents_id", album_contents_id);
            }
            if (contents_id != null) {
                jsonObject.put("contents_id", contents_id);
            }
            if (movie_id != null) {
                jsonObject.put("movie_id", movie_id);
            }
            if (init_id != null) {
                jsonObject.put("init_id", init_id);
            }
            if (plyr_url != null) {
                jsonObject.put("plyr_url", plyr_url);
            }
            if (sttmv_url != null) {
                jsonObject.put("sttmv_url", sttmv_url);
            }
            if (vl_enable_f != null) {
                jsonObject.put("vl_enable_f", vl_enable_f);
            }
            if (vl_url != null) {
                jsonObject.put("vl_url", vl_url);
            }
            if (vl_interval_sec != null) {
                jsonObject.put("vl_interval_sec", vl_interval_sec);
            }
            if (vl_timeout_sec != null) {
                jsonObject.put("vl_timeout_sec", vl_timeout_sec);
            }
            if (vl_errlimit_cnt != null) {
                jsonObject.put("vl_errlimit_cnt", vl_errlimit_cnt);
            }
            if (bw_label != null) {
                // bw_label and caption_lang are Java collections, not JSONArray or JSONObject, and
                // are converted to JSON arrays before being passed to put.
                jsonObject.put("bw_label", new JSONArray(bw_label));
            }
            if (bw_value != null) {
                jsonObject.put("bw_value", bw_value);
            }
            if (caption_lang != null) {
                JSONArray captionArray = new JSONArray();
                for (Map<String, String> caption : caption_lang) {
                    captionArray.put(new JSONObject(caption));
                }
                jsonObject.put("caption_lang", captionArray);
            }
            if (caption_url != null) {
                jsonObject.put("caption_url", caption_url);
            }
            if (copyright_str != null) {
                jsonObject.put("copyright_str", copyright_str);
            }
            if (series_str != null) {
                jsonObject.put("series_str", series_str);
            }
            if (title_str != null) {
                jsonObject.put("title_str", title_str);
            }
            if (preimg_url != null) {
                jsonObject.put("preimg_url", preimg_url);
            }
            if (autoplay_flag != null) {
                jsonObject.put("autoplay_flag", autoplay_flag);
            }
            if (init_subttl_lang != null) {
                jsonObject.put("init_subttl_lang", init_subttl_lang);
            }
            // Unlike BCHRequest, no nonStopPlayback flag is written, so every key here depends on
            // a non-null field.
            return jsonObject;
        } catch (JSONException e) {
            // On a JSON failure the method returns null, and the MediaInfo is built without custom
            // data.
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
    public String album_contents_id = null;
    public String contents_id = null;
    public String movie_id = null;
    public String init_id = null;
    public String plyr_url = null;
    public String sttmv_url = null;
    /**
     * The flag, interval, timeout and limit values are held as strings and sent as strings, not
     * numbers.
     */
    public String vl_enable_f = null;
    public String vl_url = null;
    public String vl_interval_sec = null;
    public String vl_timeout_sec = null;
    public String vl_errlimit_cnt = null;
    public List<String> bw_label = null;
    public String bw_value = null;
    /**
     * Each map is expected to describe one caption language. The keys inside the maps are not
     * checked here.
     */
    public List<Map<String, String>> caption_lang = null;
    public String caption_url = null;
    public String copyright_str = null;
    public String series_str = null;
    public String title_str = null;
    public String preimg_url = null;
    public String autoplay_flag = null;
    public String init_subttl_lang = null;
}
