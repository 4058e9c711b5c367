/*
 * Tells when the player's controls accept key input and when they stop accepting it.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnKeyEnableListener {
    void onKeyEnable(BgnExoPlayer player);

    void onKeyDisable(BgnExoPlayer player);
}
