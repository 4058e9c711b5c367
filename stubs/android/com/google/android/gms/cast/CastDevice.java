/*
 * Stand-in for the Google Cast SDK (play-services-cast; a device service). A receiver device as
 * discovery found it; here the one receiver on this machine.
 */
package com.google.android.gms.cast;

public class CastDevice {

    private final String friendlyName;

    public CastDevice(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
