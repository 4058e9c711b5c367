/*
 * Builds the custom payload for BCH-type content, which BasetRequest.getPlayMediaInfo attaches to
 * the outgoing media item. Callers fill the public fields directly. createJsonObject then copies
 * every non-null field into a JSON object tagged "BCH", and creatMediaTracks turns the subttls
 * object into WebVTT subtitle tracks. Both hooks run only when getPlayMediaInfo is called, so
 * field changes made after that call are not reflected in the MediaInfo it already returned.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.util.Log;

import com.google.android.gms.cast.MediaTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * BCHRequest.java
 *
 * model class for BCH data
 *
 */
public class BCHRequest extends BasetRequest {
    @Override
    protected JSONObject createJsonObject() {
        JSONObject jsonObject = new JSONObject();

        try {
            // The receiver can tell this payload apart from the BGN and BGNLIVE payloads by this
            // data_type tag.
            jsonObject.put("data_type", "BCH");

            // A field left null is omitted from the JSON, not written as null, so the receiver
            // sees the key as absent.
            if (contentsType != null) {
                jsonObject.put("content_type", contentsType.intValue());
            }

            if (pid != null) {
                jsonObject.put("pid", pid);
            }

            if (plyr_ssn_c != null) {
                jsonObject.put("plyr_ssn_c", plyr_ssn_c);
            }
            if (page_ssn_c != null) {
                jsonObject.put("page_ssn_c", page_ssn_c);
            }
            if (mv_tc != null) {
                jsonObject.put("mv_tc", mv_tc);
            }
            if (pv_c != null) {
                jsonObject.put("pv_c", pv_c);
            }
            if (ttlmmm_c != null) {
                jsonObject.put("ttlmmm_c", ttlmmm_c);
            }
            if (strymmm_sq != null) {
                jsonObject.put("strymmm_sq", strymmm_sq);
            }

            if (vlog_enable != null) {
                // intValue truncates, so a value of 2.7 is sent as 2. Note that vlog_playstop_f
                // and vlog_timeout below are put as Number without this conversion.
                jsonObject.put("vlog_enable", vlog_enable.intValue());
            }

            if (vlog_error_count != null) {
                jsonObject.put("vlog_error_count", vlog_error_count.intValue());
            }

            if (vlog_interval != null) {
                jsonObject.put("vlog_interval", vlog_interval.intValue());
            }

            if (vlog_playstop_f != null) {
                jsonObject.put("vlog_playstop_f", vlog_playstop_f);
            }

            if (vlog_timeout != null) {
                jsonObject.put("vlog_timeout", vlog_timeout);
            }

            if (cc != null) {
                jsonObject.put("cc", cc);
            }

            if (hlsreq_url != null) {
                jsonObject.put("hlsreq_url", hlsreq_url);
            }

            if (vlog_url != null) {
                jsonObject.put("vlog_url", vlog_url);
            }

            if (logplyr_url != null) {
                jsonObject.put("logplyr_url", logplyr_url);
            }

            if (subttls != null) {
                jsonObject.put("subttls", subttls);
            }

            if (sqnscns != null) {
                jsonObject.put("sqnscns", sqnscns);
            }

            // nonStopPlayback is a primitive, so it is always written, defaulting to false.
            jsonObject.put("nonStopPlayback", nonStopPlayback);
            return jsonObject;
        } catch (JSONException e) {
            // If any put fails, the partly built object is discarded and the method returns null,
            // so the MediaInfo then carries no custom data.
            Log.e("Json error", "error" + e);
        }
        return null;
    }

    // MediaTracksの作成
    @Override
    protected List<MediaTrack> creatMediaTracks() {
        List<MediaTrack> brendiaMediaTrack = null;
        // With subttls null or empty, no tracks are built and the method returns null rather than
        // an empty list.
        if (subttls != null && subttls.length() > 0) {
            brendiaMediaTrack = new ArrayList<>();
            for (int i = 0; i < subttls.length(); i++) {
                try {
                    // Entries are looked up by string keys "1" through "n", where n is the key
                    // count. For example, if subttls has two entries, the keys read are "1" and
                    // "2". An object keyed "1" and "3" has "2" missing, so that index throws and
                    // is skipped, and "3" is never read.
                    JSONObject json = subttls.getJSONObject(String.format("%d", (i + 1)));
                    String subttl_webvtt_url = json.getString("subttl_webvtt_url");
                    String lang = json.getString("lang");
                    // Each track ID equals its key number, so the track built from key "2" gets ID
                    // 2. The display name comes from lang, so lang "en" yields "en Subtitle",
                    // whatever language the variable name suggests.
                    MediaTrack subtitleTrack = new MediaTrack.Builder(i + 1, MediaTrack.TYPE_TEXT)
                            .setContentType("text/vtt")
                            .setName(lang + " Subtitle")
                            .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                            .setContentId(subttl_webvtt_url)
                            .setLanguage(lang)
                            .build();
                    brendiaMediaTrack.add(subtitleTrack);
                } catch (JSONException e) {
                    // A malformed or missing entry skips only that track. The others are still
                    // added, so track IDs may have gaps.
                    e.printStackTrace();
                }
            }
        }
        return brendiaMediaTrack;
    }


    /*******************************************************************************
     *	＜概要＞
     *	・受領モデル
     *	MediaInformationに格納する
     *
     *******************************************************************************/
    public Number contentsType = null;
    public String pid = null;
    public String plyr_ssn_c = null;
    public String page_ssn_c = null;
    public String mv_tc = null;
    public String pv_c = null;
    public String ttlmmm_c = null;
    public String strymmm_sq = null;
    /**
     * The vlog_* numbers are sent as ints, except vlog_playstop_f and vlog_timeout, which keep
     * their boxed Number type in the JSON.
     */
    public Number vlog_enable = null;
    public Number vlog_interval = null;
    public Number vlog_error_count = null;
    public Number vlog_playstop_f = null;
    public Number vlog_timeout = null;
    public String cc = null;
    public String hlsreq_url = null;
    public String vlog_url = null;
    public String logplyr_url = null;
    /**
     * Expected to map the keys "1", "2", and so on to objects that each hold subttl_webvtt_url and
     * lang strings. It is also copied verbatim into the custom data.
     */
    public JSONObject subttls = null;
    public JSONObject sqnscns = null;
    public boolean nonStopPlayback = false;
}
