/*
 * Builds a Volley cache entry whose lifetime comes from a given number of seconds rather than from
 * the response's cache headers. Only the Date and ETag headers are parsed out, and the full body
 * and header map are kept.
 */
package com.evtato.bma.volley.request;

import android.util.Log;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;

public class ControlTTLHttpHeaderParser extends HttpHeaderParser {

    public static Cache.Entry parseIgnoreCacheHeaders(NetworkResponse response, int savedTTL) {

        Cache.Entry entry = new Cache.Entry();

        long now = System.currentTimeMillis();

        // With savedTTL 60, softTtl is now plus 60000 ms and ttl is 10000 ms later; Volley
        // refreshes after softTtl but still serves the entry until ttl.
        long expire = now + savedTTL * 1000L;// savedTTL is in seconds
        entry.softTtl = expire;
        Log.d("debug info", "set header cache_softttl:" + entry.softTtl);
        entry.ttl = entry.softTtl + 10000;//10 seconds buffer
        Log.d("debug info", "set header cache_ttl:" + entry.ttl);

        String headerValue;

        headerValue = response.headers.get("Date");
        if (headerValue != null) {
            entry.serverDate = parseDateAsEpoch(headerValue);
        }

        headerValue = response.headers.get("ETag");
        if (headerValue != null) {
            entry.etag = headerValue;
        }


        entry.responseHeaders = response.headers;
        entry.data = response.data;

        return entry;
    }
}
