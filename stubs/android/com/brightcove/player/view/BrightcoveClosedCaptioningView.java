/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). The layer captions would be
 * drawn on, over the video view. No caption text is read, so it stays empty; it keeps the height of the
 * player controls as bottom padding, so captions would sit above them.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.widget.FrameLayout;

public class BrightcoveClosedCaptioningView extends FrameLayout {

    /** Set by the app through reflection, followed by a call of updatePadding(). */
    private int controlsHeight;

    public BrightcoveClosedCaptioningView(Context context) {
        super(context);
    }

    private void updatePadding() {
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), controlsHeight);
    }
}
