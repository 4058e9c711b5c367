/*
 * Stores the app's user settings, login codes and launch flags through the typed helpers of
 * BasePreference, with one string key constant per setting. initialize must run first, because it
 * supplies the Context that every accessor reads. The password is saved encrypted by Crypto, which
 * is built from the fixed PREF_128KEY bytes and a random key code. setPCode creates that key code
 * once and saves it under PREF_K_CODE, and getPCode builds the same Crypto to decrypt. Two public
 * static fields hold in-memory sign-up state that is never persisted.
 */
package com.evtato.common.core;

import android.content.Context;

import com.evtato.common.util.Crypto;

import org.apache.commons.lang3.RandomStringUtils;

public class Preference extends BasePreference {
	
	private static final String PREF_128KEY = "PASS_KEY_0000000";
	
	private static final String PREF_U_CODE = "PREF_U_CODE";
	private static final String PREF_K_CODE = "PREF_K_CODE";
	private static final String PREF_P_CODE = "PREF_P_CODE";
	private static final String PREF_SUBTTL_CODE = "PREF_SUBTTL_CODE";
	private static final String PREF_FULLSCREEN_CODE = "PREF_FULLSCREEN_CODE";
	private static final String PREF_DL_WIFI = "PREF_DL_WIFI";
	private static final String PREF_DL_QUALITY = "PREF_DL_QUALITY";
	private static final String PREF_NON_STOP = "PREF_NON_STOP";
	private static final String PREF_ORDER_NON_STOP = "PREF_ORDER_NON_STOP";
	private static final String PREF_LOCK_SCREEN = "PREF_LOCK_SCREEN";
	private static final String PREF_LOCK_SCREEN_ORIENTATION = "PREF_LOCK_SCREEN_ORIENTATION";
	private static final String PREF_INITIAL_START = "PREF_INITIAL_START";
	private static final String PREF_INITIAL2_START = "PREF_INITIAL2_START";
	private static final String PREF_VERSION_INFO = "PREF_VERSION_INFO";
	
	public static void initialize(Context context) {
		BasePreference.context = context;
	}

	/**
	 * 連続再生設定保持
	 * @param b
	 */
	public static void setNonStopFlg(boolean b){
		putBoolean(PREF_NON_STOP,b);
	}
	/**
	 * 連続再生設定取得
	 * @return
	 */
	public static boolean getNonStopFlg(){
		// Continuous playback counts as on when nothing has been saved.
		return getBoolean(PREF_NON_STOP, true);
	}
	/**
	 * Order連続再生状態記憶
	 * @param str
	 */
	public static void setOrderNonStopFlg(String str){
		putString(PREF_ORDER_NON_STOP, str);
	}
	/**
	 * Order連続再生状態取得
	 * @return
	 */
	public static String getOrderNonStopFlg(){
		// Returns an empty string, not null, when no order has been stored.
		return getString(PREF_ORDER_NON_STOP, "");
	}

	/**
	 * 画面ロック設定保持
	 * @param b
	 */
	public static void setLockScreen(boolean b){
		putBoolean(PREF_LOCK_SCREEN,b);
	}
	/**
	 * 画面ロック設定取得
	 * @return
	 */
	public static boolean getLockScreen(){
		return getBoolean(PREF_LOCK_SCREEN,false);
	}
	/**
	 * 画面ロック時の回転設定保持
	 * @param b
	 */
	public static void setLockScreenOrientation(boolean b) {
		putBoolean(PREF_LOCK_SCREEN_ORIENTATION, b);
	}
	/**
	 * 画面ロック時の回転設定取得
	 * @return
	 */
	public static boolean getLockScreenOriantation(){
		return getBoolean(PREF_LOCK_SCREEN_ORIENTATION, false);
	}

	/**
	 * 吹き出し設定取得
	 * @return
	 */
	public static String getSubttlCode() {
		String ukc = null;
		try {
			// Returns null when the key is unset; the catch also turns a value of another type
			// under this key into null.
			ukc = getString(PREF_SUBTTL_CODE,null);
		} catch (Exception e) {
		}
		return ukc;
	}
	/**
	 * 吹き出し設定保持
	 * @param code
	 */
	public static void setSubttlCode(String code){
		putString(PREF_SUBTTL_CODE, code);
	}
	
	/**
	 * 画面モード取得
	 * @return
	*/
	public static boolean getFullScreen(){
		return getBoolean(PREF_FULLSCREEN_CODE, false);
	}
	/**
	 * 画面モード設定保持
	 * @param b
	 */
	public static void setFullScreen(boolean b){
		putBoolean(PREF_FULLSCREEN_CODE,b);
	}

	
	/*
	 * DL設定
	 */
	/*WiFi*/
	/**
	 * 配信でWi-Fi限定取得
	 * @return
	*/
	public static boolean getDlWifi(){
		// Wi-Fi-only delivery counts as on until the user changes it.
		return getBoolean(PREF_DL_WIFI,true);
	}
	/**
	 * 配信でWi-Fi限定設定保持
	 * @param b
	 */
	public static void setDlWifi(boolean b){
		putBoolean(PREF_DL_WIFI,b);
	}
	/*QUALITY*/
	/*ダウンロード画質設定取得*/
	public static boolean getDlQuality()
	{
		return getBoolean(PREF_DL_QUALITY, false);
	}
	/**
	 * ダウンロード画質設定保持
	 * @param b
	 */
	public static void setDlQuality(boolean b){
		putBoolean(PREF_DL_QUALITY, b);
	}
	
	/**
	 * 初回起動フラグを更新する
	 * @param b
	 * 初回起動時はtrueをパラメータとして渡す
	 */
	public static void setInitialStart(boolean b) {
		putBoolean(PREF_INITIAL_START, b);
	}
	/**
	 * 初回起動フラグを取得する
	 * @return
	 * 初回起動時にはtrueが返る
	 */
	public static boolean getInitialStart(){
		return getBoolean(PREF_INITIAL_START,true);
	}
	/**
	 * 最新バージョン情報を更新する
	 * @param i インストールしたバージョン
	 */
	public static void setVersionInfo(int i) {
		putInt(PREF_VERSION_INFO, i);
	}
	/**
	 * 最新バージョン情報を取得する
	 * @return 過去にインストールしたバージョン(未保存の場合は0)
	 */
	public static int getVersionInfo()
	{
		return getInt(PREF_VERSION_INFO, 0);
	}
	/**
  	 * ユーザーコードを取得する
  	 * @return
  	 */
  	public static String getUCode(){
  		String ukc = null;
		try {
			// As in getSubttlCode, null means the code is unset or stored under a different type.
			ukc = getString(PREF_U_CODE,null);
		} catch (Exception e) {
		}
  		return ukc;
  	}
  	/**
  	 * ユーザーコードを保存する
  	 * @param uk_code
  	 */
  	public static void setUCode(String uk_code){
  		putString(PREF_U_CODE, uk_code);
  	}
  	
  	/**
  	 * パスワードを取得する
  	 * @return
  	 */
  	public static String getPCode(){
  		String p_code = null;
		try {
			// If no key code was saved, k_code is null and getBytes throws, so the catch makes
			// this method return null; any decryption failure also gives null.
			String k_code = getString(PREF_K_CODE,null);//k_code=keycode,p_code=password
			Crypto crypto = new Crypto(PREF_128KEY.getBytes(), k_code.getBytes());
			p_code = crypto.decrypto(getString(PREF_P_CODE,null));
		} catch (Exception e) {
		}
  		return p_code;
  	}
  	/**
  	 * パスワードを保存する
  	 * @param pwcode
  	 */
  	public static void setPCode(String pwcode){
  		String k_code = getString(PREF_K_CODE,"");
  		// The key code is made once as 16 random alphanumeric characters and then reused, so every
  		// saved password is encrypted with the key code that getPCode reads back.
  		if(k_code.equals("")){
  			k_code = RandomStringUtils.randomAlphanumeric(16);
  			putString(PREF_K_CODE, k_code);
  		}
  		String p_code = null;
  		try {
			Crypto crypto = new Crypto(PREF_128KEY.getBytes(), k_code.getBytes());
			p_code = crypto.encrypto(pwcode);
		} catch (Exception e) {
			// If encryption fails, the saved user code is blanked and no password is written, so
			// any earlier PREF_P_CODE value stays.
			putString(PREF_U_CODE, "");
			return;
		}
  		putString(PREF_P_CODE, p_code);
  	}

	/**
	 * 初回起動フラグを更新する
	 * @param b
	 * 初回起動時はtrueをパラメータとして渡す
	 */
	public static void setInitial2Start(boolean b) {
		putBoolean(PREF_INITIAL2_START, b);
	}
	/**
	 * 初回起動フラグを取得する
	 * @return
	 * 初回起動時にはtrueが返る
	 */
	public static boolean getInitial2Start(){
		return getBoolean(PREF_INITIAL2_START,true);
	}

	/**
	 * These plain static fields are not saved to preferences, so they return to false and empty
	 * whenever the process restarts; PreferenneKotlin reads them.
	 */
	public static boolean menteSignup = false;
	public static String menteSignupComment = "";

}
