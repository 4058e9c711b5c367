/*
 * Converts between raw bytes and Base64 text using Android's Base64 in DEFAULT mode, and reads the
 * encoded bytes as UTF-8. Neither method throws: every exception is printed and null is returned,
 * so callers must check for null.
 */
package com.evtato.bma.convert;

import android.util.Base64;

/**
 * Base64変換ユーティリティ
 * 
 */
public final class DataBase64 {

    /**
     * デフォルトの文字エンコーダ名
     */
    private static final String defaultCharset = "UTF-8";
    
    /**
     * デフォルトの変換モード
     */
    private static final int base64Mode = Base64.DEFAULT;

    /**
     * バイナリ→Base64文字列変換
     * 
     * @param data
     * @return Base64文字列
     */
    public static String base64Encode(byte[] data) {

        // 文字列生成
        String base64Str = null;

        // DEFAULT mode wraps long output with line breaks, so the returned string can contain
        // newlines.
        try {
            // 文字列Base64変換
            base64Str = new String(Base64.encode(data, base64Mode), defaultCharset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return base64Str;
    }
    
    /**
     * Base64→バイナリ変換
     * 
     * @param data Base64バイナリ
     * @return 変換バイナリ
     */
    public static byte[] base64Decode(byte[] data) {

        // バイナリ生成
        byte[] binaryData = null;

        // Malformed Base64 throws IllegalArgumentException, which the catch below turns into a
        // null result.
        try {
            // Base64→バイナリ変換
            binaryData = Base64.decode(data, base64Mode);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return binaryData;
    }
}
