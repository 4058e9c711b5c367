/*
 * Called when the video's size becomes known or changes.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(BgnExoPlayer player, int width, int height);
}
