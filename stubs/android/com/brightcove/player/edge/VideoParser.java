/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Builds a Video from video JSON
 * and remembers it for the catalogue's lookups by id (see OfflineCatalog.findVideoByID). The JSON this
 * stand-in reads:
 *   id           string, required
 *   name         string
 *   reference_id string
 *   duration     number, milliseconds (0 or absent: unknown, played as a live stream)
 *   poster       string, URL of the still image
 *   sources      array of {src: URL, type: MIME type, avg_bitrate: bits per second, size: bytes,
 *                width, height: pixels}
 *   text_tracks  array of {src: URL, srclang: language code, kind: "captions" or "subtitles" (other
 *                kinds are skipped), label, mime_type (default "text/vtt")}
 */
package com.brightcove.player.edge;

import android.net.Uri;
import android.util.Pair;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.brightcove.player.event.EventEmitter;
import com.brightcove.player.model.Source;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoParser {

    private VideoParser() {
    }

    /**
     * The emitter is the one the video will be played through; parsing reports its problems by throwing
     * and emits nothing.
     *
     * @throws VideoParseException when the JSON has no id
     * @throws JSONException when sources or text_tracks hold something other than objects
     */
    public static Video buildVideoFromJSON(JSONObject json, EventEmitter eventEmitter)
            throws JSONException, VideoParseException {
        String id = string(json, "id");
        if (id == null || id.isEmpty()) {
            throw new VideoParseException("Video JSON has no id");
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put(Video.Fields.ID, id);
        properties.put(Video.Fields.NAME, string(json, "name"));
        properties.put(Video.Fields.REFERENCE_ID, string(json, "reference_id"));
        properties.put(Video.Fields.DURATION, json.optInt("duration", 0));
        properties.put(Video.Fields.STILL_IMAGE_URI, string(json, "poster"));

        List<Source> sources = new ArrayList<>();
        JSONArray sourceArray = json.optJSONArray("sources");
        if (sourceArray != null) {
            for (int i = 0; i < sourceArray.length(); i++) {
                JSONObject source = sourceArray.getJSONObject(i);
                sources.add(new Source(string(source, "src"), string(source, "type"), source.optInt("avg_bitrate", 0),
                        source.optLong("size", 0), source.optInt("width", 0), source.optInt("height", 0)));
            }
        }

        List<Pair<Uri, BrightcoveCaptionFormat>> captions = new ArrayList<>();
        JSONArray trackArray = json.optJSONArray("text_tracks");
        if (trackArray != null) {
            for (int i = 0; i < trackArray.length(); i++) {
                JSONObject track = trackArray.getJSONObject(i);
                String kind = string(track, "kind");
                String src = string(track, "src");
                String language = string(track, "srclang");
                if (src == null || language == null
                        || (kind != null && !kind.equals("captions") && !kind.equals("subtitles"))) {
                    continue;
                }
                String mimeType = string(track, "mime_type");
                captions.add(new Pair<>(Uri.parse(src),
                        new BrightcoveCaptionFormat(mimeType == null ? "text/vtt" : mimeType, language)));
            }
        }
        if (!captions.isEmpty()) {
            properties.put(Video.Fields.CAPTION_SOURCES, captions);
        }

        Video video = new Video(properties, sources);
        ParsedVideos.put(video);
        return video;
    }

    /** The string value, or null for a missing or null member. */
    private static String string(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }
}
