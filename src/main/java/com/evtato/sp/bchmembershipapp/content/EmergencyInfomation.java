/*
 * Keeps the current emergency notice in Preference. A non-empty comment means a notice exists,
 * saving stores the comment, URL and receive time, and removing blanks all three.
 */
package com.evtato.sp.bchmembershipapp.content;

import com.evtato.bma.core.Preference;

/**
 * 緊急掲示の情報を格納しているクラスです。
 * 
 */
public final class EmergencyInfomation {

    /**
     * Null and empty both count as no notice, which is why removal writes an empty string rather
     * than null.
     */
    public static boolean isExistEmergency() {
        boolean result = false;
        String emergencyComment = Preference.getEmergencyComment();
        if (emergencyComment != null) {
            if (emergencyComment.length() > 0) {
                result = true;
            }
        }
        return result;
    }

    public static void saveEmergencyToPreference(String message, String url) {
        // The receive time is taken at save time, in epoch milliseconds.
        long receiveTime = System.currentTimeMillis();
        Preference.setEmergencyComment(message);
        Preference.setEmergencyUrl(url);
        Preference.setEmergencyReceivetime(receiveTime);
    }

    public static void removeEmergencyFromPreference() {
        Preference.setEmergencyComment("");
        Preference.setEmergencyUrl("");
        Preference.setEmergencyReceivetime(0L);
    }

}
