/*
 * Receives navigation broadcasts carrying a target bundle, routes them by app state, then records
 * the push message click. When the app is loaded and MainActivity has set its flag,
 * ActivityNavigator starts the target at once; in every other case LoadingActivity is started with
 * the bundle.
 */
package cn.bd.aide.hszzfzgj;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.bd.aide.hszzfzgj.utils.LogUtils;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import org.json.JSONObject;

public class NavigationReceiver extends BroadcastReceiver {

	public static final String ACTION_NAVIGATION = "cn.bd.magicbox.intent.navigation";

	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (ACTION_NAVIGATION.equals(action)) {
			// 请求路由
			Bundle bundle = intent.getBundleExtra(ActivityNavigator.BUNDLE);
			boolean appIsLoaded = ActivityNavigator.appIsLoaded(context);
			if (appIsLoaded) {
			    LogUtils.print_e(NavigationReceiver.class, "appIsLoaded  bundle:"+ bundle);
				if (AppContext.isMainLoaded()) {
				    LogUtils.print_e(NavigationReceiver.class, "mainLoaded  bundle:"+ bundle);
					ActivityNavigator.unwrapStartActivity(context, bundle);
				} else {
				    LogUtils.print_e(NavigationReceiver.class, "unMainLoaded  bundle:"+ bundle);
					loadLoadingActivity(context, bundle);
				}
			} else {
			    LogUtils.print_e(NavigationReceiver.class, "unAppIsLoaded  bundle:"+ bundle);
				loadLoadingActivity(context, bundle);
			}
			// Click tracking runs after routing in every branch, and its failures cannot undo the
			// start already made.
			doUmengMessage(context, intent);// 用户行为统计
		}
	}

	private void doUmengMessage(Context context, Intent intent) {
		/**
		 * 加载推送消息的统计
		 */
		try {
			String message = intent.getStringExtra(ActivityNavigator.MESSAGE);
			LogUtils.i(UmengPushIntentService.class.getSimpleName(),
					"doUmengMessage:" + message);
			// A missing or malformed message makes the JSONObject constructor throw, which is
			// caught and printed, so no click is tracked.
			UMessage msg = new UMessage(new JSONObject(message));
			UTrack.getInstance(context).trackMsgClick(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadLoadingActivity(Context context, Bundle bundle) {
		Intent loadingIntent = new Intent();
		loadingIntent.setClass(context, LoadingActivity.class);
		loadingIntent.putExtra(ActivityNavigator.BUNDLE, bundle);
		loadingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP with
		// SINGLE_TOP reuses an existing LoadingActivity at the top of the stack instead of
		// stacking a new one.
		loadingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		loadingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(loadingIntent);
	}

}
