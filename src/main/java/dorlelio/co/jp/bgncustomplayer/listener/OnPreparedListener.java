/*
 * Called once the player has its video and is ready to play.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnPreparedListener {
    void onPrepared(BgnExoPlayer player);
}
