/*
 * Called when playback reaches the end of the video.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnCompletionListener {
    void onCompletion(BgnExoPlayer player);
}
