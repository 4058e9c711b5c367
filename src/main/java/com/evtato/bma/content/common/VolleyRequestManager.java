/*
 * Keeps one Volley RequestQueue for the process. getInstance makes the singleton on first use;
 * getRequestQueue builds the queue on its first call, with a CustomDiskBasedCache under the app
 * cache directory, and starts it. Later calls return that same queue, and clearAllCustomCache goes
 * through it as well, building it if none exists yet.
 */
package com.evtato.bma.content.common;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.evtato.common.util.BLog;

import java.io.File;

/**
 * The app's one Volley request queue, cached on disk through CustomDiskBasedCache.
 */
public class VolleyRequestManager {

	private static final String CACHE_DIR = "volley";
	/**
	 * 10 * 1024 * 1024 = 10,485,760 bytes, the size cap handed to the cache.
	 */
	private static final int CACHE_SIZE = 10 * 1024 * 1024;

	private static VolleyRequestManager instance;

	private RequestQueue requestQueue;

	private VolleyRequestManager() {
	}

	public static synchronized VolleyRequestManager getInstance() {
		if (instance == null) {
			instance = new VolleyRequestManager();
		}
		return instance;
	}

	public synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			// The application context is used because the queue outlives any single screen.
			Context app = context.getApplicationContext();
			CustomDiskBasedCache cache = new CustomDiskBasedCache(new File(app.getCacheDir(), CACHE_DIR), CACHE_SIZE, app);
			requestQueue = new RequestQueue(cache, new BasicNetwork(new HurlStack()));
			// Without start no dispatcher runs, and queued requests never run.
			requestQueue.start();
		}
		return requestQueue;
	}

	/**
	 * Clears every cached response, files and stored char rows alike.
	 * @return true when the cache was cleared
	 */
	public static boolean clearAllCustomCache(Context context) {
		try {
			getInstance().getRequestQueue(context).getCache().clear();
			return true;
		} catch (Exception e) {
			BLog.e("VolleyRequestManager#clearAllCustomCache", e);
			return false;
		}
	}
}
