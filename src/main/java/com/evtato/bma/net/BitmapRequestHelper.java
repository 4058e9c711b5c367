/*
 * Downloads an image with a plain GET through OkHttp and decodes the body stream into a Bitmap,
 * always closing whatever stream it obtained. Network IOExceptions and unsuccessful responses both
 * become a null stream rather than an exception.
 */
package com.evtato.bma.net;

import android.graphics.Bitmap;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * This class abstracts retrieving images from server
 *
 */
public class BitmapRequestHelper {
    public static Bitmap getBitmapFromUri(String url) throws Exception {
        InputStream in = null;
        try {
            in = getStreamFromUri(url);
            return BitmapFactoryInstrumentation.decodeStream(in);

        } finally {
            // The null check is needed because getStreamFromUri returns null after a failed
            // response or an IOException.
            if (null != in) {
                in.close();
            }
        }

    }

    /**
     * Builds a new request and a new OkHttpClient on every call; the caller owns the returned body
     * stream and must close it.
     */
    private static InputStream getStreamFromUri(String url) throws Exception {
        Request.Builder builder = new Request.Builder()
                .url(url)
                .get();
        Request request;
        if (builder instanceof Request.Builder) {
            request = OkHttp3Instrumentation.build(builder);
        } else {
            request = builder.build();
        }
        OkHttpClient client = new OkHttpClient();
        Response response;
        try {
            Call call;
            if (client instanceof OkHttpClient) {
                call = OkHttp3Instrumentation.newCall(client, request);
            } else {
                call = client.newCall(request);
            }
            response = call.execute();
            // An unsuccessful status yields null, the same result as a network error.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            return response.body().byteStream();
        } catch (IOException e) {//ネットワークエラー処理
            return null;
        }
    }
}
