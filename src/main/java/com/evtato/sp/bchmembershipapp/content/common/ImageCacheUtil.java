package com.evtato.sp.bchmembershipapp.content.common;

import android.util.Log;

public class ImageCacheUtil {
	/**
	 * URLを"http://"で分割し、分割できた場合は"http://"の後ろの部分を返却。<br>
	 * 分割できなかった場合は引数をそのまま返却。
	 */
	public static String cutSizeCharsFromURL(String input) {
		if (input == null) {
			return null;
		}
		String[] url;
		url = input.split("http://");

		if (url.length > 1) {
			Log.d("debug info", "url1:" + url[0]);
			Log.d("debug info", "url2:" + url[1]);
			return url[1];
		}
		else {
			return input;
		}

	}
}
