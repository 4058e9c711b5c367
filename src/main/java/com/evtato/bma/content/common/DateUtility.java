/*
 * Reformats server date strings into a slash-separated display form, cut either at the minutes or
 * at the seconds. format normalizes the input, and any malformed value ends as null.
 */
package com.evtato.bma.content.common;

import com.evtato.common.util.BLog;

/**
 * 日付処理ユーティリティ
 */
public class DateUtility {

	//String-時間フォーマット
	public static int TIME_STRING_TYPE_END_DATE_MINUTE = 0;
	//String-時間フォーマット
	public static String getEndDateStringFromDateString(String dateString, int TIME_STRING_TYPE_END_DATE) {
		try {
			String strFormat = format(dateString);

			String year;
			String month;
			String day;
			String hour;
			String minute;
			String sec;
			String strFormatDate = null;

			// The fixed offsets assume "yyyy/MM/dd HH:mm:ss" after format. Input of 11 to 18
			// characters throws here, and the method returns null.
			year = strFormat.substring(0, 4);
			month = strFormat.substring(5, 7);
			day = strFormat.substring(8, 10);
			hour = strFormat.substring(11, 13);
			minute = strFormat.substring(14, 16);
			sec = strFormat.substring(17, 19);

			// Type 0 yields "yyyy/MM/dd HH:mm"; any other value keeps the seconds.
			if (TIME_STRING_TYPE_END_DATE == TIME_STRING_TYPE_END_DATE_MINUTE) {
				strFormatDate = year + "/" + month + "/" + day + " " + hour + ":" + minute;
			}
			else {
				strFormatDate = year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + sec;
			}
			return strFormatDate;
		}
		catch (Exception e) {
			BLog.e("DateUtility_getEndDateStringFromDateString", e);
			return null;
		}
	}

	/**
	 * フォーマットの整形。
	 * @param dateStr 文字列型
	 * @return 整形後文字列型
	 */
	private static String format(String dateStr) {

		if (dateStr == null || dateStr.length() < 10) {
			throw new IllegalArgumentException("変換可能な文字列フォーマットではありません。:"+ dateStr);
		}

		// A date-only string of exactly 10 characters is padded to midnight so that the time
		// offsets exist.
		if (dateStr.length()==10) {
			dateStr += " 00:00:00";
		}
		dateStr = dateStr.replaceAll("-", "/");

		return dateStr;
	}
}
