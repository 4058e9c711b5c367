/*
 * Stand-in for Brightcove's player SDK (not served; a device/media SDK). Result of an offline catalogue
 * request, delivered on the main thread.
 */
package com.brightcove.player.edge;

public interface OfflineCallback<T> {

    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
