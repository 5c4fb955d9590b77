/* Stand-in for the Umeng push SDK's PushAgent: holds the app's push service class and hands it
 * messages. */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

public class PushAgent {

	private static PushAgent instance;

	private final Context context;
	private Class<? extends UmengBaseIntentService> serviceClass;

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
		this.serviceClass = serviceClass;
	}

	/** Starts the registered service with the message JSON in extra "body". */
	public void handMessage(String body) {
		Intent intent = new Intent(context, serviceClass);
		intent.putExtra("body", body);
		context.startService(intent);
	}
}
