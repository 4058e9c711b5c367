/*
 * Called when the first picture of the video is about to show.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnDispStartListener {
    void onDispStart(BgnExoPlayer player);
}
