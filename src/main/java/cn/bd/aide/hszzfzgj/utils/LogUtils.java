package cn.bd.aide.hszzfzgj.utils;

import android.util.Log;

/**
 * Log calls. A null message is logged as "null" (callers pass e.getMessage()).
 */
public class LogUtils {

	private static final String TAG_ROBIN = "ROBIN";

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void print_i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void print_e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}

	public static void pring_i_ROBIN(String msg) {
		Log.i(TAG_ROBIN, String.valueOf(msg));
	}
}
