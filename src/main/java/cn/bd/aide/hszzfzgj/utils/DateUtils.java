package cn.bd.aide.hszzfzgj.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private static final String DATE_FORMAT = "yyyy-MM-dd";

	/**
	 * 今天的日期, 如 "2016-03-01"
	 */
	public static String getCurrentDate() {
		return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
	}

	/**
	 * True when date, in yyyy-MM-dd form, is today's date.
	 */
	public static boolean isToday(String date) {
		return getCurrentDate().equals(date);
	}
}
