/*
 * Stand-in for the Google Cast SDK (play-services-cast; a device service). How the receiver is to
 * start a loaded item: at once or paused, and from which position (milliseconds).
 */
package com.google.android.gms.cast;

public class MediaLoadOptions {

    private boolean autoplay = true;
    private long playPosition = 0;

    private MediaLoadOptions() {
    }

    public boolean getAutoplay() {
        return autoplay;
    }

    public long getPlayPosition() {
        return playPosition;
    }

    public static class Builder {

        private final MediaLoadOptions options = new MediaLoadOptions();

        public Builder setAutoplay(boolean autoplay) {
            options.autoplay = autoplay;
            return this;
        }

        public Builder setPlayPosition(long playPosition) {
            options.playPosition = playPosition;
            return this;
        }

        public MediaLoadOptions build() {
            return options;
        }
    }
}
