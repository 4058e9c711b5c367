/*
 * URL-encodes and decodes strings as UTF-8 through java.net's URLEncoder and URLDecoder. A
 * failure, including null input, is printed and becomes a null result instead of an exception.
 */
package com.evtato.bma.convert;

import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URLエンコード/デコード変換ユーティリティ
 * 
 */
public final class DataUrlEncode {
    
    /**
     * デフォルトの文字エンコーダ名
     */
    private static final String defaultCharset = "UTF-8";
    
   
    /**
     * URLエンコード
     * 
     * @param dataStr 文字列
     * @return URLエンコード文字列
     */
    public static String encode(String dataStr) {

        // 文字列生成
        String urlEncStr = null;

        // Form encoding is used, so a space becomes "+" rather than "%20"; for example, "a b&c"
        // gives "a+b%26c".
        try {
            // URLエンコード
            urlEncStr = URLEncoder.encode(dataStr, defaultCharset);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return urlEncStr;
    }
    
    /**
     * URLデコード
     * 
     * @param dataStr 文字列
     * @return URLデコード文字列
     */
    public static String decode(String dataStr) {

        // 文字列生成
    	String urlDecStr = null;

        // A bad escape such as "%zz" throws IllegalArgumentException, so this call returns null.
        try {
            // URLデコード
        	urlDecStr = URLDecoder.decode(dataStr, defaultCharset);
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return urlDecStr;
    }
    
    
}
