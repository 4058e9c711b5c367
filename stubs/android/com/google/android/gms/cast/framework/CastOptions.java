/*
 * Stand-in for the Google Cast framework (play-services-cast-framework; a device service). The
 * app's cast settings: receiver application id, launch options, reconnection and media options.
 */
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.media.CastMediaOptions;

public class CastOptions {

    private String receiverApplicationId;
    private boolean enableReconnectionService;
    private LaunchOptions launchOptions = new LaunchOptions();
    private CastMediaOptions castMediaOptions;

    private CastOptions() {
    }

    /**
     * Only the receiver application id can be read back in this stub; the SDK's CastOptions also
     * has getters for the launch, reconnection and media options.
     */
    public String getReceiverApplicationId() {
        return receiverApplicationId;
    }

    public static final class Builder {

        private final CastOptions options = new CastOptions();

        public Builder setReceiverApplicationId(String receiverApplicationId) {
            options.receiverApplicationId = receiverApplicationId;
            return this;
        }

        public Builder setEnableReconnectionService(boolean enabled) {
            options.enableReconnectionService = enabled;
            return this;
        }

        public Builder setLaunchOptions(LaunchOptions launchOptions) {
            options.launchOptions = launchOptions;
            return this;
        }

        public Builder setCastMediaOptions(CastMediaOptions castMediaOptions) {
            options.castMediaOptions = castMediaOptions;
            return this;
        }

        public CastOptions build() {
            return options;
        }
    }
}
