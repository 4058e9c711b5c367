/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The videos this process has
 * built from video JSON with VideoParser, by id: the stand-in's catalogue answers video lookups from
 * them instead of asking a playback service.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.HashMap;
import java.util.Map;

final class ParsedVideos {

    private static final Map<String, Video> VIDEOS = new HashMap<>();

    private ParsedVideos() {
    }

    static synchronized void put(Video video) {
        VIDEOS.put(video.getId(), video);
    }

    static synchronized Video get(String videoId) {
        return VIDEOS.get(videoId);
    }
}
