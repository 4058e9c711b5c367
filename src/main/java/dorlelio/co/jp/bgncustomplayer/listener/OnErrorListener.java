/*
 * Error callback in the form of MediaPlayer.OnErrorListener; returns whether the error was handled.
 */
package dorlelio.co.jp.bgncustomplayer.listener;

import dorlelio.co.jp.bgncustomplayer.BgnExoPlayer;

public interface OnErrorListener {
    boolean onError(BgnExoPlayer player, int what, int extra);
}
