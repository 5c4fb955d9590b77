/*
 * Looks up package data through PackageManager: installed package info, the app's own version and
 * name, and its channel meta-data. It can also hand an apk file to the installer.
 */
package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

public class PackageUtils {

	private static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * Null when the package is not installed.
	 */
	public static PackageInfo getPackageInfo(Context context, String packageName) {
		try {
			// Flags 0 asks for the basic info only, without signatures or component lists.
			return context.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * Hands the package file at path to the system installer.
	 */
	public static void installPackage(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// This MIME type is what lets the system package installer take the intent.
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting an activity from such a
		// context requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * 渠道号: the application's UMENG_CHANNEL meta-data, "" when absent.
	 */
	public static String getChannelValue(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				// get returns Object because numeric meta-data is stored as a number; toString
				// turns a value such as 1001 into "1001".
				Object value = info.metaData.get(CHANNEL_KEY);
				if (value != null) {
					return value.toString();
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The app's own versionCode, 0 if it cannot be read.
	 */
	public static int getSelfVersionCode(Context context) {
		// Uses getPackageInfo, so a lookup failure yields null here and 0 as the result.
		PackageInfo info = getPackageInfo(context, context.getPackageName());
		return info != null ? info.versionCode : 0;
	}

	public static String getSelfPackName(Context context) {
		return context.getPackageName();
	}
}
