/*
 * Static pass-through to Preference for the full-screen setting and the menteSignup fields, with
 * no logic of its own.
 */
package com.evtato.common.core;

public class PreferenneKotlin {

    /**
     * 画面モード取得
     */
    public static boolean getFullScreen() {
        return Preference.getFullScreen();
    }
    /**
     * 画面モード保持
     */
    public static void setFullScreen(boolean b) {
        Preference.setFullScreen(b);
    }

    /**
     * Autoboxes the primitive flag into a Boolean.
     */
    public static Boolean getMenteSignup(){
        return Preference.menteSignup;
    }
    public static String getMenteSignupComment(){
        return Preference.menteSignupComment;
    }
}
