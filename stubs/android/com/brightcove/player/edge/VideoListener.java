/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Result of a catalogue video
 * lookup, delivered on the main thread: the video, or errors. The list form of onError passes its errors
 * on to the text form unless overridden.
 */
package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

import java.util.List;

public abstract class VideoListener {

    public VideoListener() {
    }

    public abstract void onVideo(Video video);

    public void onError(List<CatalogError> errors) {
        onError(String.valueOf(errors));
    }

    public void onError(String error) {
    }
}
