/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). Makes a
 * menu item the cast button: shown while a receiver is available, a tap connects to the receiver
 * on this machine (there is only one to choose), or disconnects while connected.
 */
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;

public final class CastButtonFactory {

    private CastButtonFactory() {
    }

    public static MenuItem setUpMediaRouteButton(Context context, Menu menu, int menuResourceId) {
        MenuItem item = menu.findItem(menuResourceId);
        if (item == null) {
            throw new IllegalArgumentException("menu doesn't contain a menu item whose ID is " + menuResourceId + ".");
        }
        CastContext.getSharedInstance(context).addCastButton(item);
        return item;
    }
}
