package com.evtato.bma.convert;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 暗号化/複合化ユーティリティ
 *
 */
public final class DataCrypt {
    
    /**
     * AES128 ECB暗号化
     * 
     * @param data 暗号化対象データ
     * @param keyStr 鍵
     * @return 暗号化データ
     */
    public static byte[] EncryptAES128ECB(byte[] data, String keyStr) {
        return CryptAES128ECBInternal(data, keyStr, Cipher.ENCRYPT_MODE);
    }

    /**
     * AES128 ECB複合化
     * 
     * @param data 複合化対象データ
     * @param keyStr 鍵
     * @return 複合化データ
     */
    public static byte[] DecryptAES128ECB(byte[] data, String keyStr) {
        return CryptAES128ECBInternal(data, keyStr, Cipher.DECRYPT_MODE);
    }
    
    /**
     * AES128 ECB暗号化複合化共通処理
     * 
     * @param data 暗号化または複合化対象データ
     * @param keyStr 鍵
     * @return 暗号化または複合化データ
     */
    private static byte[] CryptAES128ECBInternal(byte[] data, String keyStr, int cryptMode) {
        byte[] cryptData = null;
        
        try {   
            // AES/ECB/PKCS5Paddingで暗号化
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            
            // バイナリ取得
            byte[] originalKey = keyStr.getBytes("UTF-8");
            byte[] binary = new byte[16];
            
            // NULLで16バイト作成
            for (int i = 0; i < 16; i++) {
                binary[i] = 0;
            }

            // 取得バイナリを先頭からセット
            for (int i = 0; i < Math.min(originalKey.length, 16); i++) { 
                binary[i] = originalKey[i];
            }

            // 鍵作成
            SecretKeySpec key = new SecretKeySpec(binary, "AES");

            // 鍵長は、128Bit
            cipher.init(cryptMode, key);

            // 暗号化データ取得
            cryptData = cipher.doFinal(data);
        
        } catch(Exception e) {
            e.printStackTrace();
        }  

        return cryptData;
    }
}
