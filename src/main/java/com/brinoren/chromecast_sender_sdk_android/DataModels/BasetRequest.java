/*
 * Base model for building the MediaInfo sent to the receiver. It holds the common display fields
 * (title, subtitle, stream URL, two thumbnails, stream type). getPlayMediaInfo combines them with
 * two subclass hooks: createJsonObject supplies the custom data and creatMediaTracks supplies the
 * tracks. getPlayMediaInfo is final and calls the hooks through private final wrappers, so
 * subclasses can only change the payload and tracks, not how MediaInfo is assembled. A plain
 * instance of this class yields null for both hooks.
 */
package com.brinoren.chromecast_sender_sdk_android.DataModels;

import android.net.Uri;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.common.images.WebImage;

import java.util.List;

import org.json.JSONObject;

/**
 * BasetRequest.java
 *
 * base model class for all data format
 *
 */
public class BasetRequest {
    protected String title = null;
    protected String subtitle = null;
    protected String videoUrl = null;
    protected String thumbImageURL = null;
    protected String bigThumbImageUrl = null;
    /**
     * Only STREAM_TYPE_LIVE changes behaviour in getPlayMediaInfo. Any other value takes the
     * buffered path.
     */
    protected int streamType = MediaInfo.STREAM_TYPE_BUFFERED; // STREAM_TYPE_LIVE or STREAM_TYPE_BUFFERED

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public void setThumbImageURL(String thumbImageURL) {
        this.thumbImageURL = thumbImageURL;
    }

    public String getThumbImageURL() {
        return this.thumbImageURL;
    }

    public void setBigThumbImageUrl(String bigThumbImageUrl) {
        this.bigThumbImageUrl = bigThumbImageUrl;
    }

    public String getBigThumbImageUrl() {
        return this.bigThumbImageUrl;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public int getStreamType() {
        return this.streamType;
    }


    /*
     * MediaInfoを作成する
     */
    final public MediaInfo getPlayMediaInfo() {
        // データ取得できていない場合、null
        if (this.videoUrl == null || this.title == null) {
            // videoUrl and title are required. If either is null, no MediaInfo is built and
            // callers must handle a null result.
            return null;
        }

        MediaMetadata movieMetadata;
        // ストリームタイプがライブか判定
        if (this.streamType == MediaInfo.STREAM_TYPE_LIVE) {
            // Live streams use generic metadata, while everything else is labelled as a movie.
            movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_GENERIC);
        } else {
            movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        }

        movieMetadata.putString(MediaMetadata.KEY_TITLE, this.title);
        if (this.subtitle != null) {
            movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, this.subtitle);
        }
        // An empty string is treated like null, so no image is added for it. When both thumbnails
        // are present, the small one is added first, so it sits at index 0.
        if (this.thumbImageURL != null && this.thumbImageURL.length() != 0) {
            movieMetadata.addImage(new WebImage(Uri.parse(this.thumbImageURL)));
        }
        if (this.bigThumbImageUrl != null && this.bigThumbImageUrl.length() != 0) {
            movieMetadata.addImage(new WebImage(Uri.parse(this.bigThumbImageUrl)));
        }

        // Custom data comes from the subclass's createJsonObject. It may be null if a
        // JSONException occurred or the class does not override it.
        JSONObject media_data = this.getJsonObject();

        // Gets MediaTracks
        List<MediaTrack> mediaTracks = this.getMediaTracks();

        // Creates and gets MediaInfo
        MediaInfo mediaInfo;
        // Duration -1 marks a live stream as having no fixed length. The buffered branch sets no
        // duration. Both branches declare the content type as "video/m3u8" regardless of the URL.
        if (this.streamType == MediaInfo.STREAM_TYPE_LIVE) {
            mediaInfo = new MediaInfo.Builder(this.videoUrl)
                    .setContentType("video/m3u8")
                    .setStreamDuration(-1L)
                    .setStreamType(this.streamType)
                    .setMetadata(movieMetadata)
                    .setCustomData(media_data)
                    .setMediaTracks(mediaTracks)
                    .build();
        } else {
            mediaInfo = new MediaInfo.Builder(this.videoUrl)
                    .setContentType("video/m3u8")
                    .setStreamType(this.streamType)
                    .setMetadata(movieMetadata)
                    .setCustomData(media_data)
                    .setMediaTracks(mediaTracks)
                    .build();
        }
        return mediaInfo;

    }

    // private method
    final private JSONObject getJsonObject() {
        // Runs the overridable hook each time it is called, so every getPlayMediaInfo call builds
        // a fresh JSON object from the current field values.
        return this.createJsonObject();
    }

    final private List<MediaTrack> getMediaTracks() {
        return this.creatMediaTracks();
    }

    /**
     * The default means no custom data. Subclasses override this to add their payload.
     */
    protected JSONObject createJsonObject() {
        return null;
    }

    /**
     * The default means no media tracks. BCHRequest overrides this to add subtitle tracks.
     */
    protected List<MediaTrack> creatMediaTracks() {
        return null;
    }
}
