/*
 * Downloads an image over HTTP with OkHttp and decodes it into an Android Bitmap, passing the
 * request build, the call and the decode through instrumentation wrappers. getBitmapFromUri opens
 * the stream with getStreamFromUri and closes it once decoding finishes or fails.
 */
package com.evtato.vod.net;

import android.graphics.Bitmap;

import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.okhttp3.OkHttp3Instrumentation;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BitmapRequestHelper {
	
	public static Bitmap getBitmapFromUri(String uriString) throws Exception{
		InputStream is = null;
		try{
			is = getStreamFromUri(uriString);
			return BitmapFactoryInstrumentation.decodeStream(is);
		}finally{
			if(is != null){
				is.close();
			}
		}
	}
	
	/**
	 * Runs a blocking GET, so it must not be called on Android's main thread. Returns the body's
	 * byte stream on a 2xx reply, and null on any other status or on an IOException.
	 */
	private static InputStream getStreamFromUri(String uriString) throws Exception{
    	Request.Builder builder = new Request.Builder()
        .url(uriString)
        .get();
		Request request;
		if (!(builder instanceof Request.Builder)) {
			request = builder.build();
		} else {
			request = OkHttp3Instrumentation.build((Request.Builder) builder);
		}
 
		try {
			// A new OkHttpClient is created for every download.
			OkHttpClient client = new OkHttpClient();
			Call call;
			if (!(client instanceof OkHttpClient)) {
				call = client.newCall(request);
			} else {
				call = OkHttp3Instrumentation.newCall((OkHttpClient) client, request);
			}

			Response response = call.execute();
			if (response.isSuccessful()) {
				return response.body().byteStream();
			} else {
				response.close();
				return null;
			}
		}catch(IOException e){
			return null;
		}
    }

}
