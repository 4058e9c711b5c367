/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The videos this process has
 * built from video JSON with VideoParser, by id: the stand-in's catalogue answers video and playlist
 * lookups from them instead of asking a playback service.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParsedVideos {

    private static final Map<String, Video> VIDEOS = new LinkedHashMap<>();

    private ParsedVideos() {
    }

    static synchronized void put(Video video) {
        VIDEOS.put(video.getId(), video);
    }

    static synchronized Video get(String videoId) {
        return VIDEOS.get(videoId);
    }

    /** Every video built so far, in the order they were first built. */
    static synchronized List<Video> all() {
        return new ArrayList<>(VIDEOS.values());
    }
}
