package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;

public class ResourceUtils {

	/**
	 * The string resource of this name, "" when there is none.
	 */
	public static String getResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		return id != 0 ? context.getString(id) : "";
	}

	public static String getResourceString(Context context, int id) {
		return context.getString(id);
	}
}
