/*
 * Converts dash-separated date or date-time strings into slash-separated display strings, cut to
 * minutes or kept to seconds. The public method normalizes input through format and then cuts
 * fixed character positions, so it depends on the exact "yyyy-MM-dd hh:mm:ss" layout.
 */
package com.evtato.sp.bchmembershipapp.content.common;

import com.evtato.common.util.BLog;

public class DateUtility {

	/**
	 * Passing this value as strType selects the minute form; any other int gives seconds.
	 */
	public static int TIME_STRING_TYPE_END_DATE_MINUTE = 0;

	/**
	 * <PRE>
	 * 
	 * 日付時刻文字列より、日付時刻文字列を取得する。
	 * 
	 * </PRE>
	 * 
	 * @param dateTimeStr
	 *            "yyyy-MM-dd hh:mm:ss" or "yyyy-MM-dd"表記の日付時刻文字列
	 * @param strType
	 *            TIME_STRING_TYPE_END_DATE_MINUTE なら分まで、それ以外は秒まで
	 * @return "yyyy/MM/dd hh:mm" or "yyyy/MM/dd hh:mm:sc"の形となる。
	 */
	public static String getEndDateStringFromDateString(final String dateTimeStr, final int strType) {
		try {
			// Offsets 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 hold year, month, day, hour, minute
			// and second; a normalized string shorter than 19 characters throws, which is logged
			// and returned as null.
			final String formatString = format(dateTimeStr);
			final String year = formatString.substring(0, 4);
			final String month = formatString.substring(5, 7);
			final String day = formatString.substring(8, 10);
			final String hour = formatString.substring(11, 13);
			final String minute = formatString.substring(14, 16);
			final String second = formatString.substring(17, 19);

			if (strType == TIME_STRING_TYPE_END_DATE_MINUTE) {
				return year + "/" + month + "/" + day + " " + hour + ":" + minute;
			}
			else {
				return year + "/" + month + "/" + day + " " + hour + ":" + minute + ":" + second;
			}
		}
		catch (Exception e) {
			BLog.e("DateUtility_getEndDateStringFromDateString", e);
			return null;
		}

	}

	/**
	 * <PRE>
	 * 
	 * yyyy/MM/dd hh:mm:ss形式の文字列にする。 以下のフォーマットに対応 ・yyyy-MM-dd hh:mm:ss ・yyyy-MM-dd
	 * 
	 * </PRE>
	 * 
	 * @param dateString
	 * @return
	 */
	private static String format(String dateString) {
		String returnString = dateString;
		// Null or fewer than ten characters can't hold a date, so it throws, and the caller turns
		// that into null.
		if (returnString == null || returnString.length() < 10) {
			throw new IllegalArgumentException("\u5909\u63db\u53ef\u80fd\u306a\u6587\u5b57\u5217\u30d5\u30a9\u30fc\u30de\u30c3\u30c8\u3067\u306f\u3042\u308a\u307e\u305b\u3093\u3002:" + dateString);
		}

		// A bare date gets midnight appended, so the time offsets used by the caller exist.
		if (returnString.length() == 10) {// YYYY-MM-DD
			// 時刻を付加する
			returnString += " 00:00:00";
		}

		// Every dash becomes a slash; in the expected layout, dashes appear only in the date part.
		returnString = returnString.replaceAll("-", "/");
		return returnString;

	}

}
