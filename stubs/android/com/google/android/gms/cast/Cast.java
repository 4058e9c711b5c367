/*
 * Stand-in for the Google Cast SDK (play-services-cast; served, but it works only over Google Play
 * services on a device, which this machine does not have). Holds the custom-channel callback type.
 */
package com.google.android.gms.cast;

public final class Cast {

    private Cast() {
    }

    /**
     * Receives the messages the receiver sends on a custom namespace.
     */
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
