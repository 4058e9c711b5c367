/*
 * Builds a MediaInfo from a Bundle of media fields, the same fields BasetRequest puts into the
 * MediaInfo it sends: stream URL, content type, stream type and duration, title, subtitle, image
 * URLs and the custom data as JSON text. ChromeCastManagerForCAF.wrapBundleToMediaInfo reads the
 * custom data of the result.
 */
package com.brinoren.chromecast_sender_sdk_android.utils;

import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utils.java
 *
 * utility for media data
 *
 */
public final class Utils {

    private static final String TAG = LogUtils.makeLogTag(Utils.class);

    /* Bundle keys of the media fields */
    private static final String KEY_URL = "url";
    private static final String KEY_CONTENT_TYPE = "content-type";
    private static final String KEY_STREAM_TYPE = "stream-type";
    private static final String KEY_STREAM_DURATION = "stream-duration";
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_IMAGES = "images";
    private static final String KEY_CUSTOM_DATA = "custom-data";

    private Utils() {
    }

    /**
     * Keys that are absent leave the matching MediaInfo field unset; the stream type defaults to
     * STREAM_TYPE_BUFFERED. Custom data that is not valid JSON is logged and left out, so
     * getCustomData of the result is null.
     */
    public static MediaInfo bundleToMediaInfo(Bundle bundle) {
        int streamType = bundle.getInt(KEY_STREAM_TYPE, MediaInfo.STREAM_TYPE_BUFFERED);

        // Same metadata type choice as BasetRequest: generic for live streams, movie otherwise.
        MediaMetadata metadata;
        if (streamType == MediaInfo.STREAM_TYPE_LIVE) {
            metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        } else {
            metadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        }
        if (bundle.getString(KEY_TITLE) != null) {
            metadata.putString(MediaMetadata.KEY_TITLE, bundle.getString(KEY_TITLE));
        }
        if (bundle.getString(KEY_SUBTITLE) != null) {
            metadata.putString(MediaMetadata.KEY_SUBTITLE, bundle.getString(KEY_SUBTITLE));
        }
        ArrayList<String> images = bundle.getStringArrayList(KEY_IMAGES);
        if (images != null) {
            for (String url : images) {
                metadata.addImage(new WebImage(Uri.parse(url)));
            }
        }

        JSONObject customData = null;
        String customDataString = bundle.getString(KEY_CUSTOM_DATA);
        if (customDataString != null) {
            try {
                customData = new JSONObject(customDataString);
            } catch (JSONException e) {
                LogUtils.LOGE(TAG, "Failed to parse custom data", e);
            }
        }

        MediaInfo.Builder builder = new MediaInfo.Builder(bundle.getString(KEY_URL))
                .setStreamType(streamType)
                .setMetadata(metadata)
                .setCustomData(customData);
        if (bundle.getString(KEY_CONTENT_TYPE) != null) {
            builder.setContentType(bundle.getString(KEY_CONTENT_TYPE));
        }
        if (bundle.containsKey(KEY_STREAM_DURATION)) {
            builder.setStreamDuration(bundle.getLong(KEY_STREAM_DURATION));
        }
        return builder.build();
    }
}
