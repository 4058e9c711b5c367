/*
 * Encrypts and decrypts bytes with Triple DES (DESede) in ECB mode under a key built from a fixed
 * constant string. encryptECB zero-pads the input to 8-byte blocks before encrypting. decryptECB
 * takes such ciphertext and returns the padded plaintext without removing the zeros. Both methods
 * build the key through getSecretKey on every call.
 */
package com.evtato.common.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class TrippleDes {
    private static final String SECRET_KEY="DES_KEY_";

    public static byte[] encryptECB(byte[] pTarget) throws Exception {

        // 暗号化対象のバイト配列をブロックサイズ(8)の整数倍の配列にコピーする
        int padLength = 0;
        if (pTarget.length % 8 != 0) {
            padLength = 1;
        }
        // Example: 13 bytes gives 8 * (13 / 8 + 1) = 16, so the block ends with three zero bytes.
        byte[] baPaddingTarget = new byte[8 * (pTarget.length / 8 + padLength)];
        for (int i = 0; i < baPaddingTarget.length; i++) {
            baPaddingTarget[i] = 0;
        }
        for (int i = 0; i < pTarget.length; i++) {
            baPaddingTarget[i] = pTarget[i];
        }

        SecretKey sKey = getSecretKey();
        Cipher cipher = Cipher.getInstance(sKey.getAlgorithm() + "/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, sKey);

        return cipher.doFinal(baPaddingTarget);
    }

    public static byte[] decryptECB(byte[] pTarget) throws Exception {
        SecretKey sKey = getSecretKey();
        System.out.println("decryptECB sKey " + sKey.getAlgorithm());
        // Under NoPadding the input length must be a multiple of 8, or doFinal throws
        // IllegalBlockSizeException.
        Cipher cipher = Cipher.getInstance(sKey.getAlgorithm() + "/ECB/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, sKey);

        return cipher.doFinal(pTarget);
    }

    private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
        // DESedeの鍵長(24バイト)になるよう鍵文字列を3回繰り返す
        byte[] bKey = (SECRET_KEY + SECRET_KEY + SECRET_KEY).getBytes();

        // DESedeKeySpec uses the first 24 bytes and throws InvalidKeyException if fewer are given.
        DESedeKeySpec desKeySpec = new DESedeKeySpec(bKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESEde");
        return keyFactory.generateSecret(desKeySpec);
    }
}
