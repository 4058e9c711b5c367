/*
 * Encrypts and decrypts strings with one AES key and IV fixed at construction. Each call builds
 * its own Cipher, so an instance keeps no cipher state between calls. Plain text is read and
 * written as UTF-8 and the cipher text as Base64.
 */
package com.evtato.common.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC encryption of short texts kept in preferences; the cipher text is stored as Base64.
 */
public class Crypto {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec key;
	private final IvParameterSpec iv;

	/**
	 * The key must be 16, 24 or 32 bytes and the IV 16 bytes; otherwise cipher.init throws in
	 * every later call, not here.
	 */
	public Crypto(byte[] key, byte[] iv) {
		this.key = new SecretKeySpec(key, "AES");
		this.iv = new IvParameterSpec(iv);
	}

	public String encrypto(String plain) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, iv);
		// NO_WRAP keeps the Base64 on one line, and decrypto decodes with the same flag.
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public String decrypto(String encrypted) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
	}

}
