/*
 * App callback for RemoteMediaClient events. ChromeCastManagerForCAF registers a single
 * RemoteMediaClient.Callback on the client and passes each of its events on to every
 * RemoteMediaClientCallback the app added with setMediaClientCallback(tag, callback).
 */
package com.brinoren.chromecast_sender_sdk_android.listener;

/**
 * RemoteMediaClientCallback.java
 *
 * listener for remote media client events
 *
 */
public interface RemoteMediaClientCallback {

    /**
     * The receiver's media status (player state, position, active tracks) has changed.
     */
    void onStatusUpdated();

    /**
     * The metadata of the loaded media has changed.
     */
    void onMetadataUpdated();

    /**
     * The receiver's queue has changed.
     */
    void onQueueStatusUpdated();

    /**
     * The preloaded queue item has changed.
     */
    void onPreloadStatusUpdated();

    /**
     * The client is about to send a media request to the receiver.
     */
    void onSendingRemoteMediaRequest();

    /**
     * The ad break status has changed.
     */
    void onAdBreakStatusUpdated();
}
