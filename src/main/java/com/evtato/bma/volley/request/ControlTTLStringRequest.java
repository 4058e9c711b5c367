/*
 * A Volley string request whose cache lifetime is set by the app. The constructor reads a
 * "cache_ttl" value in seconds from the default shared preferences, and parseNetworkResponse
 * decodes the body and passes that value to ControlTTLHttpHeaderParser in place of the server's
 * cache headers.
 */
package com.evtato.bma.volley.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.io.UnsupportedEncodingException;

public class ControlTTLStringRequest extends StringRequest {

    private int savedTTL = 0;

    public ControlTTLStringRequest(Context context, int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);


        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Read once per request object; a missing value gives 0, so the entry needs a refresh at
        // once and expires after 10 seconds.
        savedTTL = prefs.getInt("cache_ttl", 0);

        Log.d("debug info ", "cache_ttl:" + savedTTL);

    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;

        try {
            // Falls back to the platform default charset if UTF-8 is rejected.
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.d("debug info", "cache parse exception");
            parsed = new String(response.data);
        }

        Log.d("debug info ", "cache_ttl:" + savedTTL);

        return Response.success(parsed, ControlTTLHttpHeaderParser.parseIgnoreCacheHeaders(response, savedTTL));
    }
}
