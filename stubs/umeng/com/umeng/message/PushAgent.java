/* Stand-in for the Umeng push SDK's PushAgent: keeps the app's push service class in preferences
 * and hands it messages. */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class PushAgent {

	private static final String KEY_SERVICE = "service_class";

	private static PushAgent instance;

	private final Context context;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/** Nothing to report here. */
	public void onAppStart() {
	}

	/** Push is always on here. */
	public void enable() {
	}

	public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
		prefs().edit().putString(KEY_SERVICE, serviceClass.getName()).commit();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(UmengRegistrar.PREFERENCE, Context.MODE_PRIVATE);
	}

	/** Starts the service registered here or in an earlier process, with the message JSON in extra "body". */
	public void handMessage(String body) {
		Intent intent = new Intent().setClassName(context, prefs().getString(KEY_SERVICE, null));
		intent.putExtra("body", body);
		context.startService(intent);
	}
}
