/*
 * Exposes each stored app setting as a static getter and setter pair keyed by a private string
 * constant. Storage goes through the getString/putString, getBoolean/putBoolean, getInt/putInt and
 * getLong/putLong helpers inherited from BasePreference, using the static context that initialize
 * or inizialize assigns. Getters wrap the read in try/catch and return their default on any
 * exception, while setters pass the value straight through without catching. Defaults differ by
 * key: strings fall back to "", numbers to 0, and some flags to true and others to false.
 */
package com.evtato.bma.core;

import android.content.Context;

import com.evtato.common.core.BasePreference;

public class Preference extends BasePreference {

    private static final String PREF_GCM_PUSH_REGISTRATIONID = "PREF_GCM_PUSH_REGISTRATIONID";

    private static final String PREF_MBSSN_KEY = "PREF_MBSSN_KEY";

    private static final String PREF_POMTC = "PREF_POMTC";
    private static final String PREF_MBC = "PREF_MBC";
    private static final String PREF_PERSONID_KEY = "PREF_PERSONID_KEY";
    /**
     * This is the only public key, so code outside this class can refer to the same stored value
     * by name.
     */
    public static final String PREF_NETABARE_KEY = "PREF_NETABARE_KEY";
    private static final String PREF_PUSH = "PREF_PUSH";

    private static final String PREF_DEF_FULLSCREEN = "PREF_DEF_FULLSCREEN";
    private static final String PREF_FIX_ORIENTATION = "PREF_FIX_ORIENTATION";
    private static final String PREF_DEF_ORIENTATION = "PREF_DEF_ORIENTATION";
    private static final String PREF_EVEN_ONCE_LOGIN = "PREF_EVEN_ONCE_LOGIN";

    /**
     * The stored key text leaves out "GCM_" from the constant name. Saved data is found by the
     * string value, not the constant name, so editing the string would leave earlier values
     * unread.
     */
    private static final String PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE = "PREF_PUSH_REGISTERED_APP_VERSION_CODE";
    private static final String PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME = "PREF_PUSH_REGISTERED_APP_VERSION_NAME";
    /**
     * These PROP_ constants still store under keys that begin with "PREF_".
     */
    private static final String PROP_EMERGENCY_COMMENT = "PREF_EMERGENCY_COMMENT";
    private static final String PROP_EMERGENCY_URL = "PREF_EMERGENCY_URL";
    private static final String PROP_EMERGENCY_RECEIVETIME = "PREF_EMERGENCY_RECEIVETIME";
    private static final String PREF_GCM_PUSH_REGISTERED_PROJECT_ID = "PREF_PUSH_REGISTERED_PROJECT_ID";
    private static final String PREF_LOGIN_OMIT = "PREF_LOGIN_OMIT";

    /**
     * Assigns the static context inherited from BasePreference; every accessor in this class
     * shares it.
     */
    public static void initialize(Context c) {
        context = c;
    }

    /**
     * Does the same as initialize, then calls reset.
     */
    public static void inizialize(Context c) {
        context = c;
        reset();
    }

    public static void reset() {

    }

    /**
     * Any exception from the read is swallowed, not just a missing key, so "" can mean unset,
     * stored empty, or a failed read.
     */
    public static String getGcmPushRegistrationId() {
        String ret = "";
        try {
            ret = getString(PREF_GCM_PUSH_REGISTRATIONID, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    /**
     * Setters have no try/catch, so a failure inside putString propagates to the caller.
     */
    public static void setGcmPushRegistrationId(String registrationId) {
        putString(PREF_GCM_PUSH_REGISTRATIONID, registrationId);
    }

    public static String getMbssnKey() {
        String ret = "";
        try {
            ret = getString(PREF_MBSSN_KEY, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setMbssnKey(String mbssnKey) {
        putString(PREF_MBSSN_KEY, mbssnKey);
    }

    public static String getPomtc() {
        String ret = "";

        try {
            ret = getString(PREF_POMTC, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setPomtc(String pomtc) {
        putString(PREF_POMTC, pomtc);
    }

    public static String getMbc() {
        String ret = "";

        try {
            ret = getString(PREF_MBC, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setMbc(String mbc) {
        putString(PREF_MBC, mbc);
    }

    public static String getPersonid() {
        String ret = "";
        try {
            ret = getString(PREF_PERSONID_KEY, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setPersonid(String perosonId) {
        putString(PREF_PERSONID_KEY, perosonId);
    }

    /**
     * Both orientation flags default to false, whether the key is unset or the read throws.
     */
    public static Boolean getFixOrientation() {
        try {
            return getBoolean(PREF_FIX_ORIENTATION, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setFixOrientation(Boolean isFixOrientation) {
        putBoolean(PREF_FIX_ORIENTATION, isFixOrientation);
    }

    public static Boolean getDefOrientation() {
        try {
            return getBoolean(PREF_DEF_ORIENTATION, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setDefOrientation(Boolean isDefOrientation) {
        putBoolean(PREF_DEF_ORIENTATION, isDefOrientation);
    }

    /**
     * Unlike the orientation flags, fullscreen defaults to true.
     */
    public static Boolean getDefFullscreen() {
        try {
            return getBoolean(PREF_DEF_FULLSCREEN, true);
        } catch (Exception e) {
            return true;
        }
    }

    public static void setDefFullscreen(Boolean isDefFullscreen) {
        putBoolean(PREF_DEF_FULLSCREEN, isDefFullscreen);
    }

    /**
     * The login flag is kept as a string rather than a boolean, so getEvenOnceLogin returns ""
     * until something is stored.
     */
    public static void setEvenOnceLogin(String bool) {
        putString(PREF_EVEN_ONCE_LOGIN, bool);
    }

    public static String getEvenOnceLogin() {
        String ret = "";

        try {
            ret = getString(PREF_EVEN_ONCE_LOGIN, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    /**
     * Returns a primitive boolean that defaults to true, both when the key is unset and on
     * failure; getPush follows the same pattern.
     */
    public static boolean getNetabare() {
        boolean ret = true;

        try {
            ret = getBoolean(PREF_NETABARE_KEY, true);
        } catch (Exception e) {
            ret = true;
        }
        return ret;
    }

    public static void setNetabare(boolean netabare) {
        putBoolean(PREF_NETABARE_KEY, netabare);
    }

    public static boolean getPush() {
        boolean ret = true;

        try {
            ret = getBoolean(PREF_PUSH, true);
        } catch (Exception e) {
            ret = true;
        }
        return ret;
    }

    public static void setPush(boolean isPush) {
        putBoolean(PREF_PUSH, isPush);
    }

    /**
     * An unset key and a failed read both give 0, so a caller cannot tell them apart from a stored
     * 0.
     */
    public static int getGcmPushRegisteredAppVersionCode() {
        int ret = 0;
        try {
            ret = getInt(PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE, 0);
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    public static void setGcmPushRegisteredAppVersionCode(int versionCode) {
        putInt(PREF_GCM_PUSH_REGISTERED_APP_VERSION_CODE, versionCode);
    }

    public static String getGcmPushRegisteredAppVersionName() {
        String ret = "";
        try {
            ret = getString(PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setGcmPushRegisteredAppVersionName(String versionName) {
        putString(PREF_GCM_PUSH_REGISTERED_APP_VERSION_NAME, versionName);
    }

    public static String getEmergencyComment() {
        String ret = "";
        try {
            ret = getString(PROP_EMERGENCY_COMMENT, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setEmergencyComment(String comment) {
        putString(PROP_EMERGENCY_COMMENT, comment);
    }

    public static String getEmergencyUrl() {
        String ret = "";
        try {
            ret = getString(PROP_EMERGENCY_URL, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setEmergencyUrl(String url) {
        putString(PROP_EMERGENCY_URL, url);
    }


    /**
     * As with the version code, 0 covers an unset key, a failed read and a stored 0 alike.
     */
    public static long getEmergencyReceivetime() {
        long ret = 0;
        try {
            ret = getLong(PROP_EMERGENCY_RECEIVETIME, 0);
        } catch (Exception e) {
            ret = 0;
        }
        return ret;
    }

    public static void setEmergencyReceivetime(long value) {
        putLong(PROP_EMERGENCY_RECEIVETIME, value);
    }

    public static String getGcmPushRegisteredProjectId() {
        String ret = "";
        try {
            ret = getString(PREF_GCM_PUSH_REGISTERED_PROJECT_ID, "");
        } catch (Exception e) {
            ret = "";
        }
        return ret;
    }

    public static void setGcmPushRegisteredProjectId(String projectId) {
        putString(PREF_GCM_PUSH_REGISTERED_PROJECT_ID, projectId);
    }

    /**
     * Falls back to false, the same default as the orientation flags.
     */
    public static Boolean getLoginOmit() {
        try {
            return getBoolean(PREF_LOGIN_OMIT, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setLoginOmit(Boolean isLoginOmit) {
        putBoolean(PREF_LOGIN_OMIT, isLoginOmit);
    }
}
