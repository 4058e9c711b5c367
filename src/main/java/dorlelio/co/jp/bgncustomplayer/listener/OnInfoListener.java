/*
 * Info callback in the form of MediaPlayer.OnInfoListener; returns whether the info was handled.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnInfoListener {
    boolean onInfo(BgnExoPlayer player, int what, int extra);
}
