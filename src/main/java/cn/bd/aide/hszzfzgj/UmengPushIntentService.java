/*
 * Turns each incoming push message into a status-bar notification. onMessage parses the "body"
 * extra as JSON into a UMessage and passes it, with the raw text, to createMessageNotify, which
 * sets the title, text, ticker and alert defaults from the message. Tapping sends a navigation
 * broadcast whose bundle createIntent picks. Dismissing sends a separate broadcast, and both carry
 * the raw message text.
 */
package cn.bd.aide.hszzfzgj;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.bd.aide.hszzfzgj.utils.LogUtils;

import com.umeng.message.UmengBaseIntentService;
import com.umeng.message.entity.UMessage;

import java.util.Map;

import org.json.JSONObject;

public class UmengPushIntentService extends UmengBaseIntentService {

	private static final String TAG = UmengPushIntentService.class
			.getSimpleName();

	@Override
	protected void onMessage(Context context, Intent intent) {
		super.onMessage(context, intent);
		// A missing "body" extra or text that is not JSON throws into the catch below, which only
		// logs, so no notification is shown.
		try {
			// 取得消息体
			String message = intent.getStringExtra("body");

			LogUtils.i(TAG, "message=" + message); // 消息体
			UMessage msg = new UMessage(new JSONObject(message));

			this.createMessageNotify(context, msg, message);

		} catch (Exception e) {
			LogUtils.i(TAG, e.getMessage());
		}
	}

	private void createMessageNotify(Context context, UMessage msg,
			String message) {
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				context);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle(msg.title);
		builder.setContentText(msg.text);
		builder.setTicker(msg.ticker);

		Intent intent = this.createIntent(context, msg);
		intent.putExtra(ActivityNavigator.MESSAGE, message);

		// Serves as the notification id and as the request code of both pending intents, so a
		// later push with the same msg_id replaces the earlier notification.
		int mid = msg.msg_id.hashCode();
		PendingIntent pi = PendingIntent.getBroadcast(context, mid, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		builder.setContentIntent(pi);
		// 清除通知时发送统计广播
		Intent deleteIntent = new Intent(NotificationReceiver.ACTION_NOTIFICATION);
		deleteIntent.putExtra(ActivityNavigator.MESSAGE, message);
		// It uses the same request code as the content intent but a different action, so
		// FLAG_CANCEL_CURRENT on one does not cancel the other.
		builder.setDeleteIntent(PendingIntent.getBroadcast(context, mid, deleteIntent,
				PendingIntent.FLAG_CANCEL_CURRENT));

		// Sets the default notification options according to the message
		if (msg.play_sound && msg.play_vibrate && msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_ALL);
		} else if (msg.play_sound && !msg.play_vibrate && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_SOUND);
		} else if (msg.play_vibrate && !msg.play_sound && !msg.play_lights) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		} else if (msg.play_lights && !msg.play_sound && !msg.play_vibrate) {
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
		} else {
			// Reached when exactly two of the three flags are set, or none; their default bits are
			// combined (none gives 0).
			int defaults = 0;
			if (msg.play_sound)
				defaults |= Notification.DEFAULT_SOUND;
			if (msg.play_vibrate)
				defaults |= Notification.DEFAULT_VIBRATE;
			if (msg.play_lights)
				defaults |= Notification.DEFAULT_LIGHTS;
			builder.setDefaults(defaults);
		}

		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(mid, builder.build());
	}

	/**
	 * Only when extra has pushtype "1" and a non-null weburl does this build a web-view intent
	 * titled with the message title. A null extra, any other pushtype, or pushtype "1" without
	 * weburl all fall back to the main-screen intent.
	 */
	private Intent createIntent(Context context, UMessage msg) {
		Intent intent = null;
		Map<String, String> map = msg.extra;
		if (map != null) {
			String pushtype = map.get("pushtype");
			if ("1".equals(pushtype)) {
				String weburl = map.get("weburl");
				if (weburl != null) {
					intent = this.buildWebViewIntent(msg.title, weburl);
				}
			}
		}

		if (intent == null) {
			intent = this.buildMainIntent();
		}
		return intent;
	}

	/**
	 * Both tap targets share this shape: the navigation action plus the bundle under
	 * ActivityNavigator.BUNDLE, sent through PendingIntent.getBroadcast, so the tap arrives as a
	 * broadcast with that action.
	 */
	private Intent buildBaseIntent(Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(NavigationReceiver.ACTION_NAVIGATION);
		intent.putExtra(ActivityNavigator.BUNDLE, bundle);
		LogUtils.i(TAG, "bundle=" + bundle);
		return intent;
	}

	private Intent buildMainIntent() {
		Bundle bundle = ActivityNavigator.buildMainBundle();
		return buildBaseIntent(bundle);
	}

	private Intent buildWebViewIntent(String title, String url) {
		Bundle bundle = ActivityNavigator.buildWebViewBundle(title, url);
		return buildBaseIntent(bundle);
	}
}
