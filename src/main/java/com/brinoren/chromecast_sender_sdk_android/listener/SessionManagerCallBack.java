/*
 * App listener for the cast session. ChromeCastManagerForCAF holds one at a time (set by
 * setSessionManagerListener) and calls it from its SessionManagerListener: onApplicationConnected
 * after a session has started or resumed and its RemoteMediaClient is stored, onDisconnected after
 * a session has ended or failed to start or resume.
 */
package com.brinoren.chromecast_sender_sdk_android.listener;

/**
 * SessionManagerCallBack.java
 *
 * listener for cast session connect and disconnect
 *
 */
public interface SessionManagerCallBack {

    /**
     * A session has started or resumed; the manager's client and device name are already updated.
     */
    void onApplicationConnected();

    /**
     * The session has ended, or starting or resuming it failed.
     */
    void onDisconnected();
}
