/*
 * Stand-in for New Relic's Android agent (not served): an analytics service, not rebuilt. It keeps the
 * members the app calls; events are written to the log and nothing is sent anywhere.
 */
package com.newrelic.agent.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class NewRelic {

    private static final String TAG = "NewRelic";

    private NewRelic() {
    }

    public static NewRelic withApplicationToken(String token) {
        return new NewRelic();
    }

    public void start(Context context) {
        Log.d(TAG, "agent stand-in started");
    }

    public static boolean setUserId(String userId) {
        Log.d(TAG, "user " + userId);
        return true;
    }

    public static boolean recordCustomEvent(String eventType, String eventName, Map<String, Object> attributes) {
        Log.d(TAG, eventType + "/" + eventName + " " + attributes);
        return true;
    }
}
