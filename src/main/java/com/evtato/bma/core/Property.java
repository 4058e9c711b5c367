/*
 * Serves the library's settings from bma.properties, a class-path resource beside Property,
 * loading it on the first get call and keeping it in the static settings for every later call.
 * Each getter is a lookup by key, and a key that is absent gives null. initialize only stores the
 * context in BaseProperty and loads nothing. A missing or unreadable file makes that first getter
 * throw IllegalStateException.
 */
package com.evtato.bma.core;

import android.content.Context;
import android.net.Uri;

import com.evtato.common.core.BaseProperty;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Properties;

/**
 * Settings of the membership API library. Every address comes from the settings resource
 * bma.properties beside this class.
 */
public class Property extends BaseProperty {

	private static final String SETTINGS = "bma.properties";
	private static final String USER_AGENT_KEY = "User-Agent";
	private static final String EXTRA_MB_C = "mb_c";
	private static final String EXTRA_NICKNAME_UPD_TOKEN = "nickname_upd_token";

	private static Properties settings;

	private Property() {
	}

	public static void initialize(Context context) {
		BaseProperty.context = context;
	}

	/**
	 * Synchronized so that only one thread loads the file; settings is assigned only after a
	 * complete load, so a failed load is tried again on the next call.
	 */
	private static synchronized String get(String key) {
		if (settings == null) {
			Properties p = new Properties();
			try (InputStream in = Property.class.getResourceAsStream(SETTINGS)) {
				p.load(in);
			} catch (Exception e) {
				throw new IllegalStateException("settings " + SETTINGS + " not readable", e);
			}
			settings = p;
		}
		return settings.getProperty(key);
	}

	public static String getBassDomain() { return get("bass.domain"); }

	public static String getBassApiVersion() { return get("bass.api.version"); }

	public static String getApiUrlScheme() { return get("api.url.scheme"); }

	public static String getBchDeviceType() { return get("device.type"); }

	public static String getProductionUserCode() { return get("user.code"); }

	public static String getProductionSecretKey() { return get("secret.key"); }

	/**
	 * Integer.parseInt throws NumberFormatException when the key is absent or its value is not a
	 * number.
	 */
	public static int getCommRetryCount() { return Integer.parseInt(get("comm.retry.count")); }

	public static String getControlJsonUrl() { return get("control.json.url"); }

	public static String getRecommendationJsonUrl() { return get("recommendation.json.url"); }

	public static String getKeyVisualImageUrl() { return get("keyvisual.image.url"); }

	public static String getInitial1Url() { return get("initial1.url"); }

	public static String getInitial1yokoUrl() { return get("initial1yoko.url"); }

	public static String getInitial2Url() { return get("initial2.url"); }

	public static String getInitial2yokoUrl() { return get("initial2yoko.url"); }

	public static String getInitial3Url() { return get("initial3.url"); }

	public static String getInitial3yokoUrl() { return get("initial3yoko.url"); }

	public static String getBnidHomeUrl() { return get("bnid.home.url"); }

	public static String getRegistration1lightUrl() { return get("registration1light.url"); }

	public static String getRegistrationCopyRight() { return get("registration.copyright.url"); }

	public static String getPcdSendUrl() { return get("pcd.send.url"); }

	/** Base address of the live service: schedule, programme and comment feeds, pages and images. */
	public static String getLiveUrl() { return get("live.url"); }

	public static String getUserAgentKey() { return USER_AGENT_KEY; }

	public static String getUserAgent() {
		// Fully qualified because the common package has a class with the same simple name; this
		// call delegates to it.
		return com.evtato.common.core.Property.getUserAgent();
	}

	/** Intent extra key of the member code. */
	public static String getMb_c() { return EXTRA_MB_C; }

	/** Intent extra key of the nickname update token. */
	public static String getNicknameUpdToken() { return EXTRA_NICKNAME_UPD_TOKEN; }

	/** Address that opens path on the web site with the member's session. */
	public static String getRedirectUrl(String mbssnKey, String path) {
		// Uri.encode percent-encodes both values, so for example path "/a b" is sent as
		// "%2Fa%20b".
		return get("redirect.url") + "?mbssn_key=" + Uri.encode(mbssnKey) + "&path=" + Uri.encode(path);
	}

	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			// BigInteger(1, digest) reads the bytes as a positive number, and %032x pads with
			// leading zeros to 32 hex digits, so a digest starting with byte 0x0f keeps its
			// leading "0f".
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			// Any failure inside the try, including a null s, comes out as an unchecked
			// IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

}
