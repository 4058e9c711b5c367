/*
 * Keeps app settings as string entries through the static helpers inherited from BasePreference.
 * Integer settings such as the skip version code and bitrate are stored as decimal strings and
 * read back with 0 as the fallback. A subtitle code is stored as plain text. Five launch values
 * (pid, two session codes and two URLs) are replaced as a group by inizialize. The URL entries are
 * read back by Base64-decoding them, decrypting them with TrippleDes.decryptECB and parsing the
 * result, and any failure yields null.
 */
package com.evtato.vod.core;

import android.content.Context;

import com.evtato.common.convert.Base64;
import com.evtato.common.convert.TrippleDes;
import com.evtato.common.core.BasePreference;

import java.net.MalformedURLException;
import java.net.URL;

public class Preference extends BasePreference {
    private static final String PREF_SKIPVERSIONCODE = "PREF_SKIPVERSIONCODE";
    private static final String PREF_BITRATE = "PREF_BITRATE";
    private static final String PREF_SUBTTL_CODE = "PREF_SUBTTL_CODE";

    private static final String PREF_PID = "PREF_PID";
    private static final String PREF_PLYR_SSN_C = "PREF_PLYR_SSN_C";
    private static final String PREF_PAGE_SSN_C = "PREF_PAGE_SSN_C";
    private static final String PREF_API_BASE_URL = "PREF_API_BASE_URL";
    private static final String PREF_BACK_URL = "PREF_BACK_URL";

    /**
     * Only stores the context in the static field inherited from BasePreference; unlike
     * inizialize, it leaves every saved value untouched.
     */
    public static void initialize(Context context) {
        Preference.context = context;
    }

    /**
     * 初期設定用のコンテキストをセットし、初期設定値も保存する
     *
     * @param context
     * @param pid
     * @param plyrSsnC
     * @param pageSsnC
     * @param apiBaseUrl
     * @param backUrl
     */
    public static void inizialize(Context context, String pid, String plyrSsnC,
                                  String pageSsnC, String apiBaseUrl, String backUrl) {
        Preference.context = context;

        // The old launch entries are removed before the new ones are written, so no earlier value
        // is mixed with this call's values.
        reset();

        putString(PREF_PID, pid);
        putString(PREF_PLYR_SSN_C, plyrSsnC);
        putString(PREF_PAGE_SSN_C, pageSsnC);
        putString(PREF_API_BASE_URL, apiBaseUrl);
        putString(PREF_BACK_URL, backUrl);
    }

    // 設定値をリセットする
    public static void reset() {
        remove(PREF_PID);
        remove(PREF_PLYR_SSN_C);
        remove(PREF_PAGE_SSN_C);
        remove(PREF_API_BASE_URL);
        remove(PREF_BACK_URL);
    }

    public static int getSkipVersionCode() {
        try {
            // A missing entry reads as "0", and unparsable text or any other exception while
            // reading also gives 0.
            return Integer.parseInt(getString(PREF_SKIPVERSIONCODE, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setSkipVersionCode(int skip_version_code) {
        putString(PREF_SKIPVERSIONCODE, String.valueOf(skip_version_code));
    }

    public static int getBitrate() {
        try {
            return Integer.parseInt(getString(PREF_BITRATE, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    public static void setBitrate(int bitrate) {
        putString(PREF_BITRATE, String.valueOf(bitrate));
    }

    public static String getSubttlCode() {
        String lang = null;
        try {
            // Any exception while reading is swallowed, so null means either that no code was
            // stored or that the read failed.
            lang = getString(PREF_SUBTTL_CODE, null);
        } catch (Exception e) {
            // NOP
        }
        return lang;
    }

    public static void setSubttlCode(String lang) {
        putString(PREF_SUBTTL_CODE, lang);
    }

    public static String getPID() {
        return getString(PREF_PID, null);
    }

    public static String getPlyrSsnC() {
        return getString(PREF_PLYR_SSN_C, null);
    }

    public static String getPageSsnC() {
        return getString(PREF_PAGE_SSN_C, null);
    }

    /**
     * The stored value must be Base64 text of bytes that TrippleDes.decryptECB turns into the URL
     * string. A missing entry, a failed decode or decryption, or a bad URL all land in the catch
     * and give null, so this body never throws the declared MalformedURLException.
     */
    public static URL getApiBaseUrl() throws MalformedURLException {
        URL url = null;
        try {
            byte[] keyBytes = Base64.decode(getString(PREF_API_BASE_URL, null));
            byte[] decryptBytes = TrippleDes.decryptECB(keyBytes);

            // 復号したバイト列からapiBaseUrlを再構築
            String apiBaseUrl = new String(decryptBytes);

            url = new URL(apiBaseUrl);
        } catch (Exception e) {
            // URLの解析に失敗時はnullを返す
        }
        return url;
    }

    /**
     * Uses the same decode, decrypt and parse chain as getApiBaseUrl, applied to the back URL
     * entry, and also returns null on any failure.
     */
    public static URL getBackUrl() {
        URL url = null;
        try {
            byte[] keyBytes = Base64.decode(getString(PREF_BACK_URL, null));
            byte[] decryptBytes = TrippleDes.decryptECB(keyBytes);

            // 復号したバイト列からbackUrlを再構築
            String backUrl = new String(decryptBytes);

            url = new URL(backUrl);
        } catch (Exception e) {
            // URLの解析に失敗時はnullを返す
        }
        return url;
    }
}
