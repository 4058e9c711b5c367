/*
 * Playback error with the player's code and message.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnPlayerErrorListener {
    void onPlayerError(BgnExoPlayer player, int code, String message);
}
