/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The process-wide caption
 * settings: it holds the caption style it is given. Captions are not drawn.
 */
package com.brightcove.player.management;

import android.content.Context;

import com.brightcove.player.captioning.BrightcoveCaptionStyle;

public class BrightcoveClosedCaptioningManager {

    private static BrightcoveClosedCaptioningManager instance;

    private BrightcoveCaptionStyle style;

    private BrightcoveClosedCaptioningManager() {
    }

    public static synchronized BrightcoveClosedCaptioningManager getInstance(Context context) {
        if (instance == null) {
            instance = new BrightcoveClosedCaptioningManager();
        }
        return instance;
    }

    public void setStyle(BrightcoveCaptionStyle style) {
        this.style = style;
    }
}
