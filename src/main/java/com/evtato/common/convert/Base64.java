package com.evtato.common.convert;

/**
 * Base64 conversion used for values kept in preferences.
 */
public class Base64 {

	public static byte[] decode(String s) {
		return android.util.Base64.decode(s, android.util.Base64.DEFAULT);
	}

}
