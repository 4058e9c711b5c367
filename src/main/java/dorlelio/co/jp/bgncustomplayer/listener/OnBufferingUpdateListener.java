/*
 * Buffering progress of the stream, in percent.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(BgnExoPlayer player, int percent);
}
