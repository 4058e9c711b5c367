/*
 * Gates every request to the BASS server behind a check of a shared control JSON, and separately
 * runs an app version check from the same URL. executeRequest fetches the control JSON at most
 * once per 30 seconds across all instances, because the send time is static. It then turns the
 * "data" object into maintenance, emergency, download-timeout, TVOD-flag and cache settings, and
 * either reports issues through ExecuteListener or runs the wrapped request. Results travel as
 * ControlCheckResult objects, each pairing a CONTROL_INFO_TYPE_* value with a CONTROL_STATE_*
 * value. executeVersionCheck compares the installed versionCode with the server's build numbers
 * and returns a single result.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ParseException;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evtato.bma.content.common.VolleyRequestManager;
import com.evtato.bma.core.Property;
import com.evtato.bma.volley.request.BaseRequest;
import com.evtato.common.core.Preference;
import com.evtato.common.util.BLog;
import com.evtato.sp.bchmembershipapp.Utility;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class used for every request to BASS server
 * The main task of this class is to send request to the JSON control server to check before request to BASS server
 */
public class BassRequestExecuter<T extends BaseRequest> {
    // BASS JSON version check response type
    public static int CONTROL_INFO_TYPE_NONE = 100;
    public static int CONTROL_INFO_TYPE_VERSION = 101;
    public static int CONTROL_INFO_TYPE_CACHE = 102;
    public static int CONTROL_INFO_TYPE_MAINTENANCE = 103;
    public static int CONTROL_INFO_TYPE_EMERGENCY = 104;


    /**
     * Outcome codes placed in ControlCheckResult.state; the check methods here only ever set NONE,
     * CANT_LOAD_JSON, ALL_MAINTENANCE, REQ_IF_MAINTENANCE, EXIST_UPDATE, NEED_UPDATE,
     * EMERGENCY_EXIST, CANT_READ_JSON, NOT_UPDATE and NOTICE.
     */
    public static int CONTROL_STATE_NONE = -1;
    public static int CONTROL_STATE_CANT_LOAD_JSON = 0;
    public static int CONTROL_STATE_ALL_MAINTENANCE = 1;
    public static int CONTROL_STATE_REQ_IF_MAINTENANCE = 2;
    public static int CONTROL_STATE_EXIST_UPDATE = 3;
    public static int CONTROL_STATE_NEED_UPDATE = 4;
    public static int CONTROL_STATE_CHANGE_TTL = 5;
    public static int CONTROL_STATE_CACHE_CLEAR_SEREAL = 6;
    public static int CONTROL_STATE_EMERGENCY_EXIST = 7;
    public static int CONTROL_STATE_CANT_READ_JSON = 8;
    public static int CONTROL_STATE_NOT_UPDATE = 9;
    public static int CONTROL_STATE_NOTICE = 10;

    /**
     * The request to run once the control checks pass; its class name also selects which
     * maintenance entry applies to it.
     */
    private T captureRequest;

    /**
     * Static, so one control fetch by any executer suppresses fetches by every other executer for
     * the next 30 seconds.
     */
    private static long controllSendTime = 0;

    /**
     * Leaves captureRequest null, so executeRequest, cancel and the maintenance class lookup all
     * need the other constructor.
     */
    public BassRequestExecuter() {

    }

    public BassRequestExecuter(T request){
        captureRequest = request;
    }

    /**
     * Set by executeRequest and read later from the Volley callbacks; a second executeRequest on
     * the same instance replaces them.
     */
    private ExecuteListener captureListener;
    private Context captureContext;
    /**
     * Either fetches the control JSON and runs the request only when no blocking issue is found,
     * or skips the fetch and runs the request at once if another fetch started within the last 30
     * seconds.
     */
    public void executeRequest(Context context, ExecuteListener listener){
        captureListener = listener;
        captureContext = context;
        long current = System.currentTimeMillis();

        // send control json request at most every 30 seconds
        if (controllSendTime + 30000L < current) {
            // The time is stamped before the request is queued, so calls made while it is still in
            // flight also take the skip branch.
            controllSendTime = current;
            JsonObjectUTF8Request jsonObjectRequest = new JsonObjectUTF8Request(Request.Method.GET,
                    Property.getControlJsonUrl(), null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        Log.d("debug","json info :" + response);
                        JSONObject jsonObject = null;
                        try {
                            // A response without a "data" object is reported as CANT_READ_JSON,
                            // and the wrapped request is not run.
                            jsonObject = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            BLog.e(getClass().getName(), e);
                            ArrayList<ControlCheckResult> arr = new ArrayList<ControlCheckResult>();
                            ControlCheckResult ccresult= new ControlCheckResult();
                            ccresult.type = CONTROL_INFO_TYPE_NONE;
                            ccresult.state = CONTROL_STATE_CANT_READ_JSON;
                            arr.add(ccresult);
                            captureListener.onStateIssue(arr);
                            return;
                        }

                        // When "data" holds a JSON null, every check is skipped and the request
                        // runs as normal.
                        if (jsonObject == null) {
                            captureRequest.execute(captureContext);
                            return;
                        }


                        // Maintenance check
                        ControlCheckResult mtResult = checkIFMaintenance(jsonObject);
                        // Emergency is read before acting on maintenance so that one listener call
                        // can carry both, maintenance first.
                        ControlCheckResult emResult = checkEmergencyInfo(jsonObject, captureContext);
                        // there is maintenance. inform to UI
                        if (mtResult != null) {
                            ArrayList<ControlCheckResult> arr = new ArrayList<ControlCheckResult>();
                            arr.add(mtResult);
                            if (emResult != null) {
                                arr.add(emResult);
                            }
                            // Maintenance blocks the request: it is not executed, and the timeout,
                            // TVOD and cache settings below are not applied.
                            captureListener.onStateIssue(arr);
                            return;
                        }

                        // Reached only when no maintenance window applies to this request.
                        checkIFDownloadTimeout(jsonObject);

                        // inform emergency to UI
                        if (emResult != null) {
                            // An emergency notice is reported but does not block: execution falls
                            // through and the request still runs afterwards.
                            ArrayList<ControlCheckResult> arr = new ArrayList<ControlCheckResult>();
                            arr.add(emResult);
                            captureListener.onStateIssue(arr);
                        }

                        //Set Top TVOD List flag
                        try
                        {
                            // Example: {"tvod":{"view_tvod_recommend_list":false}} sets the flag
                            // to false, while a missing key or a non-boolean value falls into the
                            // catch and sets it to true.
                            JSONObject tvod = jsonObject.getJSONObject("tvod");
                            Boolean viewRecommendList = tvod.getBoolean("view_tvod_recommend_list");
                            Utility.setTopTvodFlag(viewRecommendList);
                        }
                        catch (JSONException e)
                        {
                            //No readable tvod entry, so show the top tvod list
                            Utility.setTopTvodFlag(true);
                        }

                        // Cache TTL and serial are applied before the request runs, so a cache
                        // cleared here is not served to it.
                        checkBassIFTimeToLive(jsonObject, captureContext);

                        // The normal path: this line is reached with or without an emergency
                        // report.
                        captureRequest.execute(captureContext);
                    } catch (Exception e) {
                        // Any other failure in the handler is logged and reported as
                        // CANT_READ_JSON, and the request is not called.
                        BLog.e(getClass().getName(), e);
                        if (captureListener != null) {
                            ArrayList<ControlCheckResult> arr = new ArrayList<ControlCheckResult>();
                            ControlCheckResult ccresult= new ControlCheckResult();
                            ccresult.type = CONTROL_INFO_TYPE_NONE;
                            ccresult.state = CONTROL_STATE_CANT_READ_JSON;
                            arr.add(ccresult);
                            captureListener.onStateIssue(arr);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // A network or HTTP failure on the control JSON becomes CANT_LOAD_JSON,
                        // and the wrapped request is not run.
                        if (captureListener != null) {

                            ArrayList<ControlCheckResult> arr = new ArrayList<ControlCheckResult>();
                            ControlCheckResult ccresult= new ControlCheckResult();
                            ccresult.type = CONTROL_INFO_TYPE_NONE;
                            ccresult.state = CONTROL_STATE_CANT_LOAD_JSON;
                            arr.add(ccresult);
                            captureListener.onStateIssue(arr);

                        }
                    }catch (Exception e) {
                        BLog.e(getClass().getName(), e);
                    }
                }
            });
            // Queued on the shared queue; the callbacks above run later, after this method has
            // returned.
            VolleyRequestManager.getInstance().getRequestQueue(context).add(jsonObjectRequest);
        }
        else
        {
            //We've sent it recently, so no need to go check again
            captureRequest.execute(captureContext);
        }
    }


    /**
     * Copies data.cache.ttl into preferences when it differs, and clears the custom Volley cache
     * when data.cache.serial is newer. It returns false on every path, and executeRequest ignores
     * the value. Example: stored ttl 0 and server "60" store 60. Stored serial 3 and server "5"
     * clear the cache and then store 5. Server "2" leaves everything alone.
     */
    public boolean checkBassIFTimeToLive(JSONObject resultJson, Context context) {
        if (resultJson == null) {
            return false;
        }

        try {
            JSONObject cacheJSON = resultJson.getJSONObject("cache");
            String ttlStr = cacheJSON.getString("ttl");
            String serialStr = cacheJSON.getString("serial");

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
            int currentTtl = pref.getInt(BassIFConstants.BASS_CACHE_TTL_KEY, 0);
            // Integer.parseInt throws NumberFormatException, which the JSONException catch does
            // not handle; the exception then reaches the onResponse catch, and the wrapped request
            // is skipped.
            int setTtl = Integer.parseInt(ttlStr);
            // check if ttl update happened
            if(setTtl != currentTtl) {
                // update ttl here
                pref.edit().putInt(BassIFConstants.BASS_CACHE_TTL_KEY, setTtl).commit();
            }

            int currentSerial = pref.getInt(BassIFConstants.BASS_CACHE_SERIAL_KEY, 0);
            int setSerial = Integer.parseInt(serialStr);
            // Only a strictly larger serial triggers a clear, so repeating the same serial does
            // nothing.
            if (setSerial > currentSerial) {
                // clear all custom cache here

                if(VolleyRequestManager.clearAllCustomCache(context)) {
                    // The new serial is saved only if the clear reports success, so a failed clear
                    // is retried on the next control fetch.
                    pref.edit().putInt(BassIFConstants.BASS_CACHE_SERIAL_KEY, setSerial).commit();
                }
            }

            return false;

        } catch (JSONException e) {
            e.printStackTrace();
            BLog.e(this.getClass().getName(), e);
            return false;
        }
    }

    /**
     * Version: JSON emergency check
     * @param resultJson BASS JSON data
     * @param context
     * @return ControlCheckResult will be null if there is nothing wrong
     */
    public ControlCheckResult checkEmergencyInfo(JSONObject resultJson, Context context) {
        if (resultJson == null) {
            return null;
        }

        try {
            // getJSONObject throws when "emergency" is absent or not an object, and that ends in
            // the catch, which returns null.
            JSONObject emergencyJson = resultJson.getJSONObject("emergency");
            if (emergencyJson == null) {
                return null;
            }

            // optString yields "" for a missing key, so an emergency without a comment produces no
            // result.
            String comment  = emergencyJson.optString("comment");
            if (comment == null || comment.length() == 0) {
                return null;
            }

            ControlCheckResult result = new ControlCheckResult();
            result.type = CONTROL_INFO_TYPE_EMERGENCY;
            result.description = comment;
            result.state = CONTROL_STATE_EMERGENCY_EXIST;
            // The url is optional; when it is absent or empty, result.url keeps its default.
            String url  = emergencyJson.optString("url");
            if (url != null && url.length() != 0) {
                Log.d("energency url","url:" + url);
                result.url = url;
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            BLog.e(BassRequestExecuter.this.getClass().getName(), e);
            return null;
        }
    }

    /**
     * Version: JSON server check
     * @param  jsonObject
     * @return null in two cases. there is no problem or there is something wrong
     *
     */
    public ControlCheckResult checkIFMaintenance(JSONObject jsonObject) {
        // The signup flag is reset on every call, so it stays true only while a signup window
        // found by this call is open.
        Preference.menteSignup = false;
        if (jsonObject == null) {
            return null;
        }


        try {
            String BASS_IF_ALL_TAG = "all";
            String BASS_IF_SIGNUP_TAG = "signup";

            JSONObject maintenanceObject = null;
            // check old maintenance type ex : "maintenance" : [{"all":{"from" ....}}]
            JSONArray old_maintenanceArray = jsonObject.optJSONArray("maintenance");
            if(old_maintenanceArray != null) {

                // old maintenance type
                BassIFConstants.BASS_IF_ENUM bassIFEnum = BassIFConstants.BASS_IF_ENUM.classOf(captureRequest.getClass().getName());
                if (bassIFEnum == BassIFConstants.BASS_IF_ENUM.UNKNOWN) {
                    return null;
                }
                String bassIfTag = bassIFEnum.getIFName();
                JSONObject old_maintenanceObject = null;
                // Entries are scanned in order. The first entry carrying this interface's tag or
                // "all" with an object value decides the result, and a signup entry whose window
                // is closed also ends the scan with null.
                for (int i=0; i < old_maintenanceArray.length(); i++) {
                    old_maintenanceObject = old_maintenanceArray.optJSONObject(i);
                    if(old_maintenanceObject != null) {
                        if(old_maintenanceObject.has(bassIfTag)) {
                            //old
                            ControlCheckResult result = new ControlCheckResult();

                            result.type = CONTROL_INFO_TYPE_MAINTENANCE;
                            result.state = CONTROL_STATE_REQ_IF_MAINTENANCE;
                            JSONObject mObject = old_maintenanceObject.optJSONObject(bassIfTag);
                            if(mObject != null) {
                                result.description = mObject.getString("comment");
                                result.fromDate = mObject.getString("from");
                                result.toDate = mObject.getString("to");

                                // is time out check
                                String serverTime = JsonObjectUTF8Request.serverTime;
                                // Both ends are inclusive. Example: from "100", to "200" and
                                // serverTime "150" give the result, while "250" gives null.
                                // serverTime is the value JsonObjectUTF8Request last stored, and a
                                // value that fails to parse ends in the catch as null.
                                if ((Long.parseLong(result.fromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(result.toDate)) ) {
                                    return result;
                                } else {
                                    return null;
                                }
                            }
                        } else if (old_maintenanceObject.has(BASS_IF_ALL_TAG)) {
                            //old
                            ControlCheckResult result = new ControlCheckResult();

                            result.type = CONTROL_INFO_TYPE_MAINTENANCE;
                            result.state = CONTROL_STATE_ALL_MAINTENANCE;
                            JSONObject mObject = old_maintenanceObject.optJSONObject(BASS_IF_ALL_TAG);
                            if(mObject != null){
                                result.description = mObject.getString("comment");
                                result.fromDate = mObject.getString("from");
                                result.toDate = mObject.getString("to");

                                // is time out check
                                String serverTime = JsonObjectUTF8Request.serverTime;

                                if((Long.parseLong(result.fromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(result.toDate)) ) {
                                    return result;
                                } else {
                                    return null;
                                }
                            }

                        } else if (old_maintenanceObject.has(BASS_IF_SIGNUP_TAG)) {
                            JSONObject mObject = old_maintenanceObject.optJSONObject(BASS_IF_SIGNUP_TAG);
                            String signupfromDate = mObject.getString("from");
                            String signuptoDate = mObject.getString("to");
                            // is time out check
                            String serverTime = JsonObjectUTF8Request.serverTime;

                            if((Long.parseLong(signupfromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(signuptoDate)) ) {
                                // An open signup window sets a global flag and keeps scanning
                                // instead of returning, so later entries can still return a
                                // maintenance result.
                                Preference.menteSignup = true;
                                Preference.menteSignupComment = mObject.getString("comment");
                            } else {
                                return null;
                            }

                        }
                    }
                }
            } else {
                // Object form, with the same precedence as the array: this interface's tag, then
                // "all", then "signup", and only the first key present is examined.
                maintenanceObject = jsonObject.optJSONObject("maintenance");
                if (maintenanceObject != null) {
                    BassIFConstants.BASS_IF_ENUM bassIFEnum = BassIFConstants.BASS_IF_ENUM.classOf(captureRequest.getClass().getName());
                    if (bassIFEnum == BassIFConstants.BASS_IF_ENUM.UNKNOWN) {
                        return null;
                    }
                    String bassIfTag = bassIFEnum.getIFName();

                    // server maintenance check
                    if (maintenanceObject.has(bassIfTag)) {
                        ControlCheckResult result = new ControlCheckResult();

                        result.type = CONTROL_INFO_TYPE_MAINTENANCE;
                        result.state = CONTROL_STATE_REQ_IF_MAINTENANCE;
                        JSONObject mObject = maintenanceObject.optJSONObject(bassIfTag);
                        if (mObject != null) {
                            result.description = mObject.getString("comment");
                            result.fromDate = mObject.getString("from");
                            result.toDate = mObject.getString("to");

                            // is time out check
                            String serverTime = JsonObjectUTF8Request.serverTime;
                            if ((Long.parseLong(result.fromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(result.toDate))) {
                                return result;
                            } else {
                                return null;
                            }
                        }

                    } else if (maintenanceObject.has(BASS_IF_ALL_TAG)) {
                        ControlCheckResult result = new ControlCheckResult();

                        result.type = CONTROL_INFO_TYPE_MAINTENANCE;
                        result.state = CONTROL_STATE_ALL_MAINTENANCE;
                        JSONObject mObject = maintenanceObject.optJSONObject(BASS_IF_ALL_TAG);
                        if (mObject != null) {
                            result.description = mObject.getString("comment");
                            result.fromDate = mObject.getString("from");
                            result.toDate = mObject.getString("to");

                            // is time out check
                            String serverTime = JsonObjectUTF8Request.serverTime;

                            if ((Long.parseLong(result.fromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(result.toDate))) {
                                return result;
                            } else {
                                return null;
                            }
                        }

                    } else if (maintenanceObject.has(BASS_IF_SIGNUP_TAG)) {
                        JSONObject mObject = maintenanceObject.optJSONObject(BASS_IF_SIGNUP_TAG);
                        String signupfromDate = mObject.getString("from");
                        String signuptoDate = mObject.getString("to");
                        // is time out check
                        String serverTime = JsonObjectUTF8Request.serverTime;

                        // Same inclusive window as the other branches; when it is open, the flag
                        // is set and the method still returns null, because signup maintenance
                        // does not block the request.
                        if ((Long.parseLong(signupfromDate) <= Long.parseLong(serverTime) && Long.parseLong(serverTime) <= Long.parseLong(signuptoDate))) {
                            Preference.menteSignup = true;
                            Preference.menteSignupComment = mObject.getString("comment");
                        } else {
                            return null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Missing keys, a null signup object and unparsable numbers all end here, so such
            // input never blocks a request.
            BLog.e(BassRequestExecuter.this.getClass().getName(), e);
            return null;
        }

        return null;
    }

    /**
     * Example: {"dltimeout":{"time":"30"}} sets DownloadTimeout to 30000. If the key is missing or
     * the value is not a number, the exception is logged and the previous value stays.
     */
    public void checkIFDownloadTimeout(JSONObject resultJson) {
        if (resultJson == null) {
            return;
        }
        try {
            JSONObject timeoutObject = resultJson.getJSONObject("dltimeout");
            if (timeoutObject != null) {
                String timeoutSecondStr = timeoutObject.getString("time");

                if (timeoutSecondStr != null) {
                    int timeoutSecInt = Integer.parseInt(timeoutSecondStr);
                    com.evtato.common.core.Property.DownloadTimeout = timeoutSecInt*1000;
                }
            }
        } catch (Exception e) {
            BLog.e(BassRequestExecuter.this.getClass().getName(), e);
        }
    }
    /**
     * Version check when app launched
     * @param context
     * @return ControlCheckResult of type version; state NONE when the check could not be done
     */
    public ControlCheckResult executeVersionCheck(Context context) {
        // Reads the same control JSON URL as executeRequest, but through VersionCheckTask rather
        // than Volley.
        VersionCheckTask.Request req = new VersionCheckTask.Request();
        req.url = Property.getControlJsonUrl();

        VersionCheckTask.Response response = VersionCheckTask.requestSync(req, new VersionCheckTask.ResponseHandlerBase() {
            @Override
            public Object createObjectFromResponse(okhttp3.Response okhttpResponse) {
                try {
                    Log.d("debug","debug info entity:" + okhttpResponse.body());
                    // The raw body text becomes response.value; if reading fails, the value is
                    // null, which is handled below as NONE.
                    return okhttpResponse.body().string();
                } catch (ParseException e) {
                    return null;
                } catch (IOException e) {
                    return null;
                }

            }

            @Override
            public void onFinish(VersionCheckTask.Response task) {
            }
        });

        String jsonObj = null;
        // Any code other than 200 leaves jsonObj null, which yields state NONE and not
        // CANT_READ_JSON.
        if (response.code == 200) {
            jsonObj = (String) response.value;
        }

        if (jsonObj == null || jsonObj.length() == 0) {
            ControlCheckResult result = new ControlCheckResult();
            result.type = CONTROL_INFO_TYPE_VERSION;
            result.state = CONTROL_STATE_NONE;
            return result;
        } else {
            Log.d("debug info ","src:" + jsonObj);
            try {
                ControlCheckResult result = new ControlCheckResult();
                result.type = CONTROL_INFO_TYPE_VERSION;

                JSONObject json = new JSONObject(jsonObj);
                JSONObject head = json.optJSONObject("head");
                if (head == null) {
                    result.state = CONTROL_STATE_CANT_READ_JSON;
                    return result;
                }
                String status_code = head.optString("status_code");
                // A status_code of "1", or a missing one, is handled as unreadable, so only other
                // codes go on to the version data.
                if (status_code == null || status_code.length() == 0 || status_code.equals("1")) {
                    result.state = CONTROL_STATE_CANT_READ_JSON;
                    return result;
                }
                JSONObject data = json.optJSONObject("data");
                if (data == null) {
                    result.state = CONTROL_STATE_CANT_READ_JSON;
                    return result;
                }
                JSONObject version = data.optJSONObject("version");
                if (version == null) {
                    result.state = CONTROL_STATE_CANT_READ_JSON;
                    return result;
                }

                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                // GET_META_DATA is not needed for versionCode; if the lookup throws, the outer
                // catch returns NONE.
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
                int _currentVesion = packageInfo.versionCode;
                Log.d("debug info","version name " + _currentVesion);

                String requireBuild = version.optString("require_build");
                if (requireBuild == null || requireBuild.length() == 0) {
                    result.state = CONTROL_STATE_CANT_READ_JSON;
                    return result;
                }
                // A require_build that is not numeric stays 0, so it never forces an update.
                int minimumRequiredVersion = 0;
                try {
                    minimumRequiredVersion = Integer.parseInt(requireBuild);
                } catch (NumberFormatException e) {
                }
                // Example: installed versionCode 12 and require_build "13" give NEED_UPDATE. With
                // require_build "10" and latest_build "13" the result is EXIST_UPDATE, and with
                // latest_build "12" the notices are checked.
                if (minimumRequiredVersion > _currentVesion) {
                    result.state = CONTROL_STATE_NEED_UPDATE;
                    String description = version.optString("latest_comment");
                    if (description != null && description.length() != 0) {
                        result.description = description;
                    }
                    String url = version.optString("marketUrl");
                    if (url != null && url.length() != 0) {
                        result.url = url;
                    }
                    return result;
                }else{
                    // A missing or non-numeric latest_build stays 0, so it never offers an update.
                    String latestbuildStr = version.optString("latest_build");
                    int latestbuild = 0;
                    try {
                        latestbuild = Integer.parseInt(latestbuildStr);
                    } catch (NumberFormatException e) {
                    }
                    if (latestbuild > _currentVesion) {
                        result.state = CONTROL_STATE_EXIST_UPDATE;
                        String description = version.optString("latest_comment");
                        if (description != null && description.length() != 0) {
                            result.description = description;
                        }
                        String url = version.optString("marketUrl");
                        if (url != null && url.length() != 0) {
                            result.url = url;
                        }
                        return result;
                    }
                    // Notices are checked only when no update applies. The CPU-specific notices
                    // come first: a device with no 64-bit ABI counts as 32-bit, and "all" is the
                    // fallback. Each notice needs a non-empty flag key, and its text comes from
                    // the matching _comment key.
                    JSONObject notice = data.optJSONObject("notice");
                    if(notice != null){
                        if(notice.optString("cpu32bit").length()!=0 && Build.SUPPORTED_64_BIT_ABIS.length==0){
                            result.state = CONTROL_STATE_NOTICE;
                            result.description = notice.optString("cpu32bit_comment");
                            return result;
                        }else if(notice.optString("cpu64bit").length()!=0 && Build.SUPPORTED_64_BIT_ABIS.length>0){
                            result.state = CONTROL_STATE_NOTICE;
                            result.description = notice.optString("cpu64bit_comment");
                            return result;
                        }
                        else if(notice.optString("all").length()!=0){
                            result.state = CONTROL_STATE_NOTICE;
                            result.description = notice.optString("all_comment");
                            return result;
                        }
                    }
                    // No update and no matching notice.
                    result.state = CONTROL_STATE_NOT_UPDATE;
                    return result;
                }


            } catch (Exception e) {
                // A malformed body or a failed package lookup is reported as NONE, the same as a
                // failed download.
                BLog.e("BASS_REQUEST_EXECUTE_executeVersionCheck", e);
                ControlCheckResult result = new ControlCheckResult();
                result.type = CONTROL_INFO_TYPE_VERSION;
                result.state = CONTROL_STATE_NONE;
                return result;
            }
        }
    }

    /**
     * Called only for issues; when the request runs normally, the listener is not called.
     */
    public interface ExecuteListener {
        /**
         * Inform the type and state of the issue if there is an issue
         * @param result
         */
        void onStateIssue(ArrayList<ControlCheckResult> result);
    }
    /**
     * Delegates to the wrapped request only; a control JSON fetch already in the queue is not
     * cancelled and can still call the listener.
     */
    public  void  cancel() {
        captureRequest.cancel();
    }
}
