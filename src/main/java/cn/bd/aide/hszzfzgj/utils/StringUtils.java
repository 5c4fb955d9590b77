package cn.bd.aide.hszzfzgj.utils;

public class StringUtils {

	public static boolean isEmptyOrNull(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Request parameter value: null becomes "", anything else is kept as it is.
	 */
	public static String escParamContent(String value) {
		return value == null ? "" : value;
	}
}
