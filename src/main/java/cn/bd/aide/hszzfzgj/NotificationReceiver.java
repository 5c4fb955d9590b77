/*
 * Receives the notification broadcast action and reports the attached push message to the push
 * tracker as dismissed; other actions are ignored.
 */
package cn.bd.aide.hszzfzgj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.bd.aide.hszzfzgj.utils.LogUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NotificationReceiver extends BroadcastReceiver {

	public static final String ACTION_NOTIFICATION = "cn.bd.magicbox.intent.notification";

	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ACTION_NOTIFICATION.equals(action)) {
			doUmengMessage(context, intent);// 用户行为统计
		}
	}

	private void doUmengMessage(Context context, Intent intent) {
		/**
		 * 加载推送消息的统计
		 */
		try {
			String message = intent.getStringExtra(ActivityNavigator.MESSAGE);
			LogUtils.i(NotificationReceiver.class.getSimpleName(),
					"doUmengMessage:" + message);
			// A missing or malformed message extra throws here, is caught and printed, and nothing
			// is tracked.
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgDismissed(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
