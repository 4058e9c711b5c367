/*
 * Stand-in for the Google Cast SDK (play-services-cast; a device service). Options the receiver
 * application is launched with.
 */
package com.google.android.gms.cast;

public class LaunchOptions {

    private String language;

    public void setLanguage(String language) {
        this.language = language;
    }

}
