/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). A playlist: its videos in
 * order.
 */
package com.brightcove.player.model;

import java.util.ArrayList;
import java.util.List;

public class Playlist {

    private final List<Video> videos;

    public Playlist(List<Video> videos) {
        this.videos = new ArrayList<>(videos);
    }

    public List<Video> getVideos() {
        return videos;
    }
}
