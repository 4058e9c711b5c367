/*
 * Log helpers of the cast sender package: a tag made from the class name, and debug and error
 * lines written through android.util.Log.
 */
package com.brinoren.chromecast_sender_sdk_android.utils;

import android.util.Log;

/**
 * LogUtils.java
 *
 * log utility
 *
 */
public final class LogUtils {

    /**
     * Log tags longer than this are refused by Log.isLoggable on older Android versions.
     */
    private static final int MAX_LOG_TAG_LENGTH = 23;

    private LogUtils() {
    }

    /**
     * The simple class name, cut to 23 characters; ChromeCastManagerForCAF fits exactly.
     */
    public static String makeLogTag(Class<?> cls) {
        String tag = cls.getSimpleName();
        if (tag.length() > MAX_LOG_TAG_LENGTH) {
            return tag.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return tag;
    }

    public static void LOGD(String tag, String message) {
        Log.d(tag, message);
    }

    public static void LOGE(String tag, String message) {
        Log.e(tag, message);
    }

    public static void LOGE(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
