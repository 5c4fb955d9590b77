/*
 * Starts an activity from another one, passing string extras.
 */
package cn.bd.aide.hszzfzgj.utils;

import android.app.Activity;
import android.content.Intent;

import org.apache.http.message.BasicNameValuePair;

public class IntentUtils {

	/**
	 * Starts cls with each name/value pair as a string extra.
	 */
	public static void start_activity(Activity activity, Class<?> cls, BasicNameValuePair... name) {
		Intent intent = new Intent(activity, cls);
		// An explicit null array is skipped; for duplicate names the later value replaces the
		// earlier extra.
		if (name != null) {
			for (BasicNameValuePair pair : name) {
				intent.putExtra(pair.getName(), pair.getValue());
			}
		}
		activity.startActivity(intent);
	}
}
