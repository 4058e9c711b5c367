/*
 * Called when a seek has finished.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnSeekCompleteListener {
    void onSeekComplete(BgnExoPlayer player);
}
