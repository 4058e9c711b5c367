/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; served, but CastContext
 * needs Google Play services' Cast module, which this machine does not have; a device service).
 * The cast states CastContext reports.
 */
package com.google.android.gms.cast.framework;

public final class CastState {

    public static final int NO_DEVICES_AVAILABLE = 1;
    public static final int NOT_CONNECTED = 2;
    public static final int CONNECTING = 3;
    public static final int CONNECTED = 4;

    private CastState() {
    }
}
