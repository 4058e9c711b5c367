/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Track helpers over the
 * ExoPlayer the display component built: finds a renderer by track type, and selects a caption language
 * by making it the track selector's preferred text language.
 */
package com.brightcove.player.render;

import com.brightcove.player.captioning.BrightcoveCaptionFormat;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public class TrackSelectorHelper {

    private final ExoPlayer exoPlayer;
    private final DefaultTrackSelector trackSelector;

    public TrackSelectorHelper(ExoPlayer exoPlayer, DefaultTrackSelector trackSelector) {
        this.exoPlayer = exoPlayer;
        this.trackSelector = trackSelector;
    }

    /** Index of the first renderer of this C.TRACK_TYPE_*, or -1. */
    public int getRendererIndex(int trackType) {
        for (int i = 0; i < exoPlayer.getRendererCount(); i++) {
            if (exoPlayer.getRendererType(i) == trackType) {
                return i;
            }
        }
        return -1;
    }

    public void selectCaption(BrightcoveCaptionFormat format) {
        trackSelector.setParameters(trackSelector.buildUponParameters().setPreferredTextLanguage(format.language()));
    }
}
