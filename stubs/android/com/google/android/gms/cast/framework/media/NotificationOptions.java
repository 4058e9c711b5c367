/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). The
 * actions of the media notification and those shown in its compact view. This machine shows no
 * media notification; the options are kept as given.
 */
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {

    private List<String> actions = new ArrayList<>();
    private int[] compatActionIndices = new int[0];

    private NotificationOptions() {
    }

    public static final class Builder {

        private final NotificationOptions options = new NotificationOptions();

        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            options.actions = new ArrayList<>(actions);
            options.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public NotificationOptions build() {
            return options;
        }
    }
}
