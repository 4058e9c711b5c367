/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). A
 * provider of sessions other than cast sessions; the app supplies none.
 */
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
