/*
 * Encrypts bytes with AES in ECB mode under a key derived from a fixed constant string. encryptECB
 * zero-pads the input to whole 16-byte blocks, then gets the key from getSecretKey and runs the
 * cipher with no further padding.
 */
package com.evtato.common.convert;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class Aes {
    private static final String SECRET_KEY="AES_KEY";

    public static byte[] encryptECB(byte[] pTarget) throws Exception{

        // 暗号化対象のバイト配列をブロックサイズ(16)の整数倍の配列にコピーする
        int padLength = 0;
        // A partial final block adds one more block: 20 bytes gives 16 * (20 / 16 + 1) = 32, 32
        // bytes stays 32, and an empty input stays empty.
        if(pTarget.length % 16 != 0){
            padLength = 1;
        }
        byte[] baPaddingTarget = new byte[16 * (pTarget.length / 16 + padLength)];
        for(int i = 0; i < baPaddingTarget.length; i++){
            baPaddingTarget[i] = 0;
        }
        for(int i = 0; i < pTarget.length; i++){
            baPaddingTarget[i] = pTarget[i];
        }

        SecretKey sKey = getSecretKey();
        // NoPadding fits because the data is already a whole number of blocks; trailing zero bytes
        // in the input cannot be told from padding after decryption.
        Cipher cipher = Cipher.getInstance(sKey.getAlgorithm() + "/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, sKey);

        return cipher.doFinal(baPaddingTarget);
    }

    private static SecretKey getSecretKey() throws InvalidKeyException, InvalidKeySpecException, NoSuchAlgorithmException {
        byte[] bKey = SECRET_KEY.getBytes();
        // 鍵データを16バイトの配列にコピーする
        byte[] baKey = new byte[16];
        for(int i = 0; i < baKey.length; i++){
            baKey[i] = 0;
        }
        // The key string must encode to at most 16 bytes to fit this array; a shorter string
        // leaves the rest as zero bytes, which gives a 16-byte AES-128 key.
        for(int i = 0; i < bKey.length; i++){
            baKey[i] = bKey[i];
        }
        SecretKey sKey = new SecretKeySpec(baKey,"AES");
        return sKey;
    }
}
