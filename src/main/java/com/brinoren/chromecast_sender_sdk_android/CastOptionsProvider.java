/*
 * Supplies the Cast framework's startup configuration. It reads the receiver application ID from a
 * string resource, builds a media notification with four transport actions, and asks the receiver
 * to launch with a Japanese language tag. It also turns on the reconnection service so the
 * framework can rejoin a session that drops.
 */
package com.brinoren.chromecast_sender_sdk_android;

import android.content.Context;

import com.google.android.gms.cast.LaunchOptions;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;

import java.util.Arrays;
import java.util.List;

/**
 * CastOptionsProvider.java
 *
 * Cast SDK init options provider
 *
 */
public class CastOptionsProvider implements OptionsProvider {

    /**
     * get cast options.
     *
     * @param context the context was given from SDK
     * @return the cast options
     */
    @Override
    public CastOptions getCastOptions(Context context) {
        // Application ID of cast receiver
        String chromeCastApplicationId = context.getString(CastOptionsProvider.getChromeCastApplicationId());

        // The index array {0, 1, 2, 3} selects which of the four listed actions appear in the
        // compact notification view. Here all of them do: rewind, play/pause toggle, forward and
        // stop casting.
        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(Arrays.asList(MediaIntentReceiver.ACTION_REWIND,
                        MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                        MediaIntentReceiver.ACTION_FORWARD,
                        MediaIntentReceiver.ACTION_STOP_CASTING), new int[]{0, 1, 2, 3})
                .build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder()
                .setNotificationOptions(notificationOptions).build();

        // Launch options with the receiver language
        LaunchOptions launchOptions = new LaunchOptions();
        // This BCP 47 tag (Japanese as used in Japan) goes to the receiver at launch. Change it
        // here if the receiver UI should use another language.
        launchOptions.setLanguage("ja-JP");

        // CastOptions
        return new CastOptions.Builder()
                .setReceiverApplicationId(chromeCastApplicationId)
                .setEnableReconnectionService(true)
                .setLaunchOptions(launchOptions)
                .setCastMediaOptions(mediaOptions)
                .build();
    }

    /**
     * get chrome cast application id.
     *
     * @return the id set in resource
     */
    public static int getChromeCastApplicationId() {
        // getCastOptions resolves this resource ID to a string through context.getString.
        // Whichever string resource is returned here decides which receiver application the sender
        // launches.
        return R.string.app_id_production_caf_bc;
    }

    /**
     * No additional session providers are used.
     *
     * @param context the context
     * @return the additional session provider
     */
    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // No session providers are supplied beyond the Cast receiver configured in getCastOptions.
        return null;
    }
}
