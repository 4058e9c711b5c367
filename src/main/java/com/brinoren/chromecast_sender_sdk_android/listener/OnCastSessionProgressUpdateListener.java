/*
 * App listener for the playback progress of the cast media. ChromeCastManagerForCAF adds one
 * RemoteMediaClient.ProgressListener to the client (about once a second) and passes its values on
 * to the listener set by setCastSessionProgressUpdateListener.
 */
package com.brinoren.chromecast_sender_sdk_android.listener;

/**
 * OnCastSessionProgressUpdateListener.java
 *
 * listener for cast media progress
 *
 */
public interface OnCastSessionProgressUpdateListener {

    /**
     * @param progressMs current stream position in milliseconds
     * @param durationMs stream duration in milliseconds
     */
    void onProgressUpdated(long progressMs, long durationMs);
}
