/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). Told
 * each change of the cast state (CastState).
 */
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
