/*
 * Callback contract for showing an emergency banner with a URL and message, and for hiding it
 * again.
 */
package com.evtato.sp.bchmembershipapp.content.common;

public interface EmergencyMessageListener {

	/**
	 * 非常表示バナーの表示処理。
	 */
	public void setEmergencyMessage(String url, String message);

	/**
	 * 非常表示バナーの非表示処理。
	 */
	public void hiddenEmergencyMessageView();

}
