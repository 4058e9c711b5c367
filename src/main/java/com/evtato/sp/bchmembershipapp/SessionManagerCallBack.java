/*
 * App-side alias of the SDK session callback, accepted by setSessionManagerListener.
 */
package com.evtato.sp.bchmembershipapp;

public interface SessionManagerCallBack extends com.brinoren.chromecast_sender_sdk_android.listener.SessionManagerCallBack{
}
