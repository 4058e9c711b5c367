/*
 * Holds fixed networking settings, a changeable build type and environment, and builds the HTTP
 * User-Agent string. initialize stores the Context in BaseProperty, and getUserAgent uses that
 * Context to look up this app's package info, so initialize must run first. The build type set by
 * setBuildtype chooses between the phone and tablet templates.
 */
package com.evtato.common.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public class Property extends BaseProperty {

	public static enum Environment{
		PRODUCTION,
		DEVELOP,
	}

	private static final int PROP_COMM_RETRY_COUNT = 2;
	/**
	 * Both HTTP timeouts are in milliseconds: 30 * 1000 = 30 seconds.
	 */
	private static final int PROP_HTTP_TIME_OUT = 30 * 1000;
	private static final int PROP_HTTP_SO_TIME_OUT = 30 * 1000;
	private static final int PROP_LOG_OUTPUT = 0;
	private static Environment environment = Environment.PRODUCTION;

	// パッケージ情報が取得できなかった場合のUser-Agent
	private static final String PROP_USER_AGENT_NA = "bchMembershipApp-Android {na}/{na}/{na}/{na}";
	private static final String PROP_USER_AGENT_TAB_NA = "bchMembershipApp-FireTablet {na}/{na}/{na}/{na}";

	private static final String PROP_USER_AGENT = "bchMembershipAppV2-Android {appversion}/{model}/{product}/{sdk}";

	private static final String PROP_USER_AGENT_TAB = "bchMembershipAppV2-FireTablet {appversion}/{model}/{product}/{sdk}";
	private static final String USER_AGENT_KEY = "User-Agent";

	/**
	 * The default AKAMAI_A picks the phone templates; only AKAMAI_F and BC_F pick the tablet ones.
	 */
	private static String buildtype = "AKAMAI_A";
	public static int DownloadTimeout = 30000; //30秒

	public static void setBuildtype(String type) {
		buildtype = type;
	}

	public static String getBuildtype() {	return buildtype; }

	/**
	 * The private constructor means the class is used only through its static members.
	 */
	private Property() {
	}

	public static void initialize(Context context) {
		BaseProperty.context = context;
	}

	public static void setEnvironment(Environment env){
		environment = env;
	}

	public static Environment getEnvironment(){
		return environment;
	}

	public static String getUserAgent() {
		PackageInfo packageInfo;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			// When package info is missing, the fallback strings are returned unchanged, with
			// their literal {na} placeholders.
			if(getBuildtype().equals("AKAMAI_F")|| getBuildtype().equals("BC_F")){
				return PROP_USER_AGENT_TAB_NA;
			}else{
				return PROP_USER_AGENT_NA;
			}
		}
		if(getBuildtype().equals("AKAMAI_F")|| getBuildtype().equals("BC_F")){
			// Below API 28 the version code comes from the deprecated versionCode field; from API
			// 28 on it comes from getLongVersionCode cast to int. Example: version code 57 on API
			// 30 with build type BC_F fills the tablet template with {appversion} = 57 and {sdk} =
			// 30, and takes model and product from Build.
			return PROP_USER_AGENT_TAB.replace("{appversion}", String.valueOf((Build.VERSION.SDK_INT<28) ? getVersionCodeForOldAPi(packageInfo) : (int) packageInfo.getLongVersionCode()))
					.replace("{model}", android.os.Build.MODEL)
					.replace("{product}", android.os.Build.PRODUCT)
					.replace("{sdk}", String.valueOf(Build.VERSION.SDK_INT));
		}else{
			return PROP_USER_AGENT.replace("{appversion}", String.valueOf((Build.VERSION.SDK_INT<28) ? getVersionCodeForOldAPi(packageInfo) : (int) packageInfo.getLongVersionCode()))
					.replace("{model}", android.os.Build.MODEL)
					.replace("{product}", android.os.Build.PRODUCT)
					.replace("{sdk}", String.valueOf(Build.VERSION.SDK_INT));
		}
	}

	public static int getVersionCodeForOldAPi(PackageInfo packageInfo){
		return packageInfo.versionCode;
	}

	public static int getCommRetryCount() {
		return PROP_COMM_RETRY_COUNT;
	}

	public static int getHttpTimeOut() {
		return PROP_HTTP_TIME_OUT;
	}

	public static int getHttpSoTimeOut() {
		return PROP_HTTP_SO_TIME_OUT;
	}

	public static int getLogOutput() {
		return PROP_LOG_OUTPUT;
	}

	public static String getUserAgentKey() {
		return USER_AGENT_KEY;
	}

}
