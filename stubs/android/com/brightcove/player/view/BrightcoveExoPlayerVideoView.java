/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The video view whose display
 * component plays on ExoPlayer 2 (see ExoPlayerVideoDisplayComponent).
 */
package com.brightcove.player.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brightcove.player.display.ExoPlayerVideoDisplayComponent;

public class BrightcoveExoPlayerVideoView extends BaseVideoView {

    public BrightcoveExoPlayerVideoView(Context context) {
        super(context);
        videoDisplay = new ExoPlayerVideoDisplayComponent(context, getEventEmitter());
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoDisplay = new ExoPlayerVideoDisplayComponent(context, getEventEmitter());
    }

    public BrightcoveExoPlayerVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoDisplay = new ExoPlayerVideoDisplayComponent(context, getEventEmitter());
    }
}
