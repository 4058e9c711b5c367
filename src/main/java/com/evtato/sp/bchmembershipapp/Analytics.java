/*
 * Sends app usage to New Relic. setUpAnalytics starts the agent for the activity's application,
 * and the login and signup methods set the user number as the user ID. The other methods record
 * custom events of type UserAction, each named after its action and carrying the arguments as
 * attributes. Every method is static and independent, and the class keeps no state of its own.
 */
package com.evtato.sp.bchmembershipapp;

import android.app.Activity;

import com.newrelic.agent.android.NewRelic;

import java.util.HashMap;
import java.util.Map;

public class Analytics {

    public static void setUpAnalytics(Activity activity){
        NewRelic.withApplicationToken(
                "YOUR_NEW_RELIC_APP_TOKEN"
        ).start(activity.getApplication());
    }

    public static void errorLog(String errortype, String errorlog){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("errortype", errortype);
        attributes.put("errorlog", errorlog);
        // Each call records one event with the fixed type UserAction, and the name errorLog tells
        // this action apart from the others.
        NewRelic.recordCustomEvent("UserAction", "errorLog", attributes);
    }

    public static void login(String mode, String userNo, String environment){
        // Only userNo is passed on, as the New Relic user ID; loginCk and signup do the same.
        NewRelic.setUserId(userNo);
    }

    public static void loginCk(String userNo){
        NewRelic.setUserId(userNo);
    }

    public static void signup(String mode, String userNo){
        NewRelic.setUserId(userNo);
    }

    public static void purchase(){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("purchase", "ok");
        NewRelic.recordCustomEvent("UserAction", "purchase", attributes);
    }

    public static void ttlView(String click, int ttlmmmc, String titlename){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("click", click);
        // Integer IDs become strings by concatenation with an empty string, so 123 is sent as the
        // text "123" rather than as a number.
        attributes.put("ttlmmmc", ttlmmmc+"");
        attributes.put("titlename", titlename);
        NewRelic.recordCustomEvent("UserAction", "ttlView", attributes);
    }

    public static void play(int ttlmmmc, int sq, String titlename, String nextPrev){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("ttlmmmc", ttlmmmc+"");
        attributes.put("sq", sq+"");
        attributes.put("nextPrev", nextPrev);
        attributes.put("titlename", titlename);
        NewRelic.recordCustomEvent("UserAction", "play", attributes);
    }

    public static void search(String keyword){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("keyword", keyword);
        NewRelic.recordCustomEvent("UserAction", "search", attributes);
    }

    // 全画面観測
    public static void recordScreenView(Activity target, String titlename, int ttlmmmc){
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("titlename", titlename);
        attributes.put("ttlmmmc", ttlmmmc+"");
        NewRelic.recordCustomEvent("UserAction", "screenView", attributes);
    }

    /**
     * NewRelicのカスタムイベントtype
     */
    public enum ErrorType {
        DOWNLOAD_ERROR_TYPE("downloadError");
        private final String rawValue;

        ErrorType(String rawValue) {
            this.rawValue = rawValue;
        }

        /**
         * Returns the string tied to the constant, for example downloadError for
         * DOWNLOAD_ERROR_TYPE.
         */
        public String getRawValue() {
            return rawValue;
        }
    }

}
