/*
 * Keeps the latest emergency notice (comment, URL, receive time) in Preference. A notice counts as
 * present exactly when the stored comment is non-empty, so removing it writes empty strings and a
 * zero time rather than deleting the keys.
 */
package com.evtato.bma.content;

import com.evtato.bma.core.Preference;

/**
 * 緊急速報のユーティリティクラス
 */
public final class EmergencyInfomation {

	/** 緊急速報データが存在するか確認 */
	public static boolean isExistEmergency() {
		String comment = Preference.getEmergencyComment();
		if (comment == null || comment.length() <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/** 緊急速報データをpref保存 */
	public static void saveEmergencyToPreference(String comment, String url) {
		// The receive time is stored as epoch milliseconds from the device clock.
		long receivetime = System.currentTimeMillis();
		Preference.setEmergencyComment(comment);
		Preference.setEmergencyUrl(url);
		Preference.setEmergencyReceivetime(receivetime);
	}

	/** 緊急速報データをpref削除 */
	public static void removeEmergencyFromPreference() {
		Preference.setEmergencyComment("");
		Preference.setEmergencyUrl("");
		Preference.setEmergencyReceivetime(0);
	}
}
