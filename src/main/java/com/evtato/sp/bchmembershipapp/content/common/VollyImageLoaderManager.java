/*
 * Holds one process-wide Volley ImageLoader backed by an in-memory LruCache of bitmaps. The static
 * fields are built when the class loads, through the eagerly created singleton, and getImageLoader
 * rebuilds them if the loader is null. Every access and the cache clear lock the same object.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import android.graphics.Bitmap;

import androidx.collection.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.evtato.bma.content.common.VolleyRequestManager;
import com.evtato.sp.bchmembershipapp.BchApplication;

/**
 * VollyImageLoader管理クラス
 *
 */
public class VollyImageLoaderManager {

	private static Object synchronizedObject = new Object();
	private static LruCache<String, Bitmap> imageLruCache = null;
	private static ImageLoader.ImageCache imageVollyCache = null;
	private static ImageLoader imageVollyLoader = null;
	private static VollyImageLoaderManager singletonInstance = new VollyImageLoaderManager();

	private VollyImageLoaderManager() {
		InitializeVollyImageCche();
	}

	/**
	 * ImageLoaderのインスタンス化を行う。
	 */
	private static void InitializeVollyImageCche() {

		synchronized (VollyImageLoaderManager.synchronizedObject) {
			// The capacity is one eighth of the maximum heap in kilobytes, e.g. a 256 MB heap
			// gives 262144 and a capacity value of 32768.
			final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			final int cacheSize = maxMemory / 8;
			// LruCacheオブジェクトを作成
			imageLruCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					return value.getByteCount() / 1024;
				}
			};

			// This adapter lets ImageLoader read and store decoded bitmaps in the shared LruCache,
			// so a later load of the same key skips the network.
			imageVollyCache = new ImageLoader.ImageCache() {
				@Override
				public void putBitmap(String key, Bitmap value) {
					VollyImageLoaderManager.imageLruCache.put(key, value);
				}

				@Override
				public Bitmap getBitmap(String key) {
					return VollyImageLoaderManager.imageLruCache.get(key);
				}
			};

			// Image requests go through the request queue that VolleyRequestManager provides for
			// the application context.
			final RequestQueue rQueue = VolleyRequestManager.getInstance().getRequestQueue(BchApplication.getAppContext());
			imageVollyLoader = new ImageLoader(rQueue, imageVollyCache);

		}
	}

	/**
	 * VollyImageLoaderManagerのインスタンスを取得する。
	 */
	public static VollyImageLoaderManager getInstance() {

		synchronized (VollyImageLoaderManager.synchronizedObject) {
			if (singletonInstance == null) {
				singletonInstance = new VollyImageLoaderManager();
			}
		}
		return singletonInstance;
	}

	/**
	 * VollyImageLoaderのインスタンスを取得する。
	 */
	public static ImageLoader getImageLoader() {

		// The initializer takes this same lock again, which Java allows because monitors are
		// reentrant.
		synchronized (VollyImageLoaderManager.synchronizedObject) {
			if (imageVollyLoader == null) {
				InitializeVollyImageCche();
			}
			return imageVollyLoader;
		}
	}

	/**
	 * 画像キャッシュをクリアする。
	 */
	public static void clearCache() {
		synchronized (VollyImageLoaderManager.synchronizedObject) {
			// Only the bitmap memory cache is emptied; the loader and the queue stay in place.
			imageLruCache.evictAll();
		}
	}

}
