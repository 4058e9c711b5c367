/*
 * A Volley JSON object request that always decodes the response body as UTF-8, whatever charset
 * the Content-Type names. On each network response it also records the server's clock from the
 * Date header in serverTime, which the maintenance windows of the control JSON are compared with.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectUTF8Request extends JsonObjectRequest {

    /**
     * Server time of the last response with a readable Date header, in seconds since
     * 1970-01-01T00:00:00Z, as decimal text (e.g. "1735689600"); null until such a response.
     * Maintenance "from"/"to" values are compared with it as numbers.
     */
    public static String serverTime;

    public JsonObjectUTF8Request(int method, String url, JSONObject jsonRequest,
                                 Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        String date = response.headers.get("Date");
        if (date != null) {
            // parseDateAsEpoch gives milliseconds, or 0 when the header cannot be read
            long serverMillis = HttpHeaderParser.parseDateAsEpoch(date);
            if (serverMillis > 0) {
                serverTime = String.valueOf(serverMillis / 1000);
            }
        }
        try {
            String json = new String(response.data, StandardCharsets.UTF_8);
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (JSONException e) {
            return Response.error(new ParseError(e));
        }
    }
}
