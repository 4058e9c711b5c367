/*
 * Base for API request beans. A subclass declares private fields whose names become parameter
 * keys, and getParamMap reads them by reflection into a string map. It then appends a signed
 * auth_code and the device type. Subclasses override getRequestURI, and also getRequestMethod when
 * the request is not a POST. Fields are gathered from the concrete class up to and including this
 * class, so requestTag is sent as a parameter too.
 */
package com.evtato.bma.bean.request;

import com.evtato.bma.bean.BaseBean;
import com.evtato.bma.core.Property;
import com.evtato.common.util.BLog;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * リクエストベースBean
 */
public abstract class BaseRequestBean implements BaseBean {

	private static final long serialVersionUID = -8523320660437203658L;
	/**
	 * リクエスト識別子
	 */
	private String requestTag;

	/**
	 * RequestMethod種別
	 */
	public static enum RequestMethod {
		HTTP_GET, HTTP_POST
	}

	/**
	 * requestTagのGetter
	 *
	 * @return requestTag
	 */
	public String getRequestTag() {
		return requestTag;
	}
	/**
	 * requestTagのSetter
	 */
	public void setRequestTag(String requestTag) {
		this.requestTag = requestTag;
	}

	/**
	 * RequestMethodのGetter
	 *
	 * @return requestMethod
	 */
	public RequestMethod getRequestMethod() {
		// POST unless a subclass overrides this.
		return RequestMethod.HTTP_POST;
	}

	public String getRequestURI() {
		// Null here; each concrete request supplies its own endpoint.
		return null;
	}

	/**
	 * パラメータをMapに変換して取得
	 * @return パラメータのMAP
	 */
	public HashMap<String, String> getParamMap() {
		return serializeObject(this, "");
	}

	/**
	 * Beanをパラメータのマップに変換し、認証コードを付加する
	 *
	 * @param obj
	 *            リクエストBean
	 * @param topName
	 *            トップとなるkey
	 * @return reflectionの結果
	 */
	private HashMap<String, String> serializeObject(Object obj, String topName) {
		HashMap<String, String> map = new HashMap<String, String>();

		// Subclass fields come first, then each superclass up to this class. Keys are the raw
		// field names, so renaming a field changes the parameter sent.
		ArrayList<java.lang.reflect.Field> fieldlist = createFieldList(obj
				.getClass());

		for (java.lang.reflect.Field field : fieldlist) {
			try {
				// Static final members such as serialVersionUID are never sent.
				if (Modifier.isStatic(field.getModifiers())
						|| Modifier.isFinal(field.getModifiers())) {
					continue;
				}

				String variableName = field.getName();

				field.setAccessible(true);
				Object data = field.get(obj);

				String strval = null;
				// A null field is still sent, as an empty string under its own name.
				if (data == null) {
					strval = "";
				} else if (data instanceof char[]) {
					strval = new String((char[]) data);
				} else if ((data instanceof Collection) || (data.getClass().isArray())) {
					Object[] objs;
					if(data instanceof Collection) {
						objs = ((Collection<?>)data).toArray();
					} else {
						objs = new Object[Array.getLength(data)];
						for (int j = 0; j < objs.length; j++) {
							objs[j] = Array.get(data, j);
						}
					}
					// Elements get indexed keys. A String item is stored as "tags[0]", and any
					// other item is serialized recursively with the prefix "tags[0].", so its
					// fields become keys like "tags[0].id".
					for (int i = 0; i < objs.length; i++) {
						if (objs[i].getClass() == String.class) {
							map.put(topName + variableName + "[" + i + "]", (String) objs[i]);
						} else {
							HashMap<String, String> itemMap = serializeObject(objs[i], topName + variableName + "[" + i + "].");
							map.putAll(itemMap);
						}
					}
				} else if (true == isValidValue(data)) {
					strval = data.toString();
				}
				if (strval != null) {
					map.put(topName + variableName, strval);
				}
			} catch (Exception e) {
				// A failure on one field is logged, and only that field is skipped; the loop goes
				// on with the rest.
				BLog.e("BaseRequestBean#serializeObject", e);
			}
		}

		try {
			String broadcastPropUserId = Property.getProductionUserCode(); // broadcast property userId
			String broadcastPropSecretKey = Property.getProductionSecretKey(); // broadcast property secretKey
			// The expiry is the current time in whole seconds plus 600; for example,
			// currentTimeMillis 5,000,999 gives 5000 + 600 = 5600.
			long unixTime = System.currentTimeMillis() / 1000L + 600; // Base Unix Time + 10分
			SecureRandom rand = new SecureRandom();
			long randomInt = rand.nextInt();
			MessageDigest md = MessageDigest.getInstance("SHA-1");
			// authCode1 is the first 8 hex characters of the SHA-1 of a fresh random int, which
			// may be negative, so it differs on every call.
			md.update(String.format("%d", randomInt).getBytes());
			byte[] cipherByte = md.digest();
			String headStr = toEncryptedString(cipherByte);
			String authCode1 = headStr.substring(0, 8);
			md = MessageDigest.getInstance("SHA-1");
			// authCode2 is the SHA-1 hex of "user,expiry,authCode1,secretKey". The secret goes
			// only into this digest, and the sent auth_code carries the user, expiry, authCode1
			// and the 40-character digest.
			String hashFrom = String.format("%s,%d,%s,%s", broadcastPropUserId, unixTime, authCode1, broadcastPropSecretKey);
			md.update(hashFrom.getBytes());
			cipherByte = md.digest();
			String authCode2 = toEncryptedString(cipherByte);
			// These are written after the field loop, so they replace any auth_code or devicetype
			// that a nested element's serialization or a same-named field added.
			map.put("auth_code", String.format("%s,%d,%s,%s", broadcastPropUserId, unixTime, authCode1, authCode2));
			map.put("devicetype", Property.getBchDeviceType());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			// If SHA-1 is unavailable the whole result is null, not a map lacking auth_code.
			return null;
		}
		return map;
	}

	/**
	 * byte列を16進文字列に変換
	 * @param dig byte列
	 * @return 16進文字列
	 */
	private String toEncryptedString(byte[] dig) {
		final StringBuilder hex = new StringBuilder();
		for (final byte b : dig) {
			// %02x prints a byte's unsigned value in two digits: -1 becomes "ff" and 10 becomes
			// "0a". A 20-byte SHA-1 digest therefore yields 40 characters.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private boolean isValidValue(Object value) {
		if (value instanceof Number) {
			// Only the exact value Integer.MIN_VALUE is rejected; any other number, and every
			// non-number, counts as valid.
			if (value.toString().equals(String.valueOf(Integer.MIN_VALUE))) {
				return false;
			}
		}

		return true;
	}



	/**
	 * BeanからすべてのFieldを取得する.
	 *
	 * @param klass
	 *            bean base
	 * @return all field
	 */
	private ArrayList<Field> createFieldList(Class<? extends Object> klass) {
		ArrayList<Field> all = new ArrayList<Field>();
		for (java.lang.reflect.Field f : klass.getDeclaredFields()) {
			all.add(f);
		}
		// Recursion stops after this class's own fields, or at the root of a non-request class.
		if (klass != BaseRequestBean.class && klass.getSuperclass() != null) {
			all.addAll(createFieldList(klass.getSuperclass()));
		}
		return all;
	}

}
