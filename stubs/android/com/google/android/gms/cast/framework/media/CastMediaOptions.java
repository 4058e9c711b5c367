/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). Media
 * settings of the cast options; here only the media notification's.
 */
package com.google.android.gms.cast.framework.media;

public class CastMediaOptions {

    private NotificationOptions notificationOptions;

    private CastMediaOptions() {
    }

    public static final class Builder {

        private final CastMediaOptions options = new CastMediaOptions();

        public Builder setNotificationOptions(NotificationOptions notificationOptions) {
            options.notificationOptions = notificationOptions;
            return this;
        }

        public CastMediaOptions build() {
            return options;
        }
    }
}
