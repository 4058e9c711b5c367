/*
 * Wraps one private SharedPreferences file, named by PREF_NAME, with typed static getters and
 * setters for subclasses. Every call goes through the shared static context, so a subclass must
 * assign it before first use. Each setter and remove commits its single change at once.
 */
package com.evtato.common.core;

import android.content.Context;
import android.content.SharedPreferences;

public class BasePreference {

	private static final String PREF_NAME = "BandaiChannel";

	/**
	 * Stays null until a subclass initializer such as Preference.initialize sets it;
	 * getPreferences throws NullPointerException while it is null.
	 */
	protected static Context context = null;
	
	protected static SharedPreferences getPreferences() {
			return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/*
	 * String
	 */
	protected static String getString(String key,String defValue) {
		SharedPreferences pref = getPreferences();
		// If a value of another type is stored under the same key, SharedPreferences throws
		// ClassCastException.
		return pref.getString(key, defValue);
	}
	
	protected static void putString(String key,String value) {
		SharedPreferences pref = getPreferences();
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		pref.edit().putString(key, value).commit();
	}
	
	/*
	 * Boolean
	 */
	protected static boolean getBoolean(String key,boolean defValue) {
		SharedPreferences pref = getPreferences();
		return pref.getBoolean(key, defValue);
	}
	
	protected static void putBoolean(String key,boolean value) {
		SharedPreferences pref = getPreferences();
		pref.edit().putBoolean(key, value).commit();
	}
	
	/*
	 * Integer
	 */
	protected static int getInt(String key,int defValue) {
		SharedPreferences pref = getPreferences();
		return pref.getInt(key, defValue);
	}
	
	protected static void putInt(String key,int value) {
		SharedPreferences pref = getPreferences();
		pref.edit().putInt(key, value).commit();
	}
	
	/*
	 * Long
	 */
	protected static long getLong(String key,long defValue) {
		SharedPreferences pref = getPreferences();
		return pref.getLong(key, defValue);
	}

	protected static void putLong(String key,long value) {
		SharedPreferences pref = getPreferences();
		pref.edit().putLong(key, value).commit();
	}

	/*
	 * Remove
	 */
	protected static void remove(String key) {
		SharedPreferences pref = getPreferences();
		pref.edit().remove(key).commit();
	}
	
}
