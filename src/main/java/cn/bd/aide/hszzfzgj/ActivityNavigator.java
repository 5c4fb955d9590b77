/*
 * Maps screen ids to activity classes and turns a Bundle carrying an id under the "UI" key into a
 * started activity. The builders create such bundles, and wrapStartActivity sends one in a
 * broadcast under BUNDLE. unwrapStartActivity resolves the class, copies every bundle entry into
 * the intent and starts it. The loaded flag lives on the application object, which must be an
 * AppContext.
 */
package cn.bd.aide.hszzfzgj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.webview.WebViewActivity;

import java.util.Set;

/**
 * 活动实例跳转控制类<br>
 * <br>
 * 包含活动间跳转必要包含的key-value<br>
 * 以及实现的跳转方式
 * 
 */
public class ActivityNavigator {
	public final static String BUNDLE   = "bundle";
	public final static String MESSAGE  = "message";
	private final static String UI      = "UI";

	/** 应用主界面 */
	private final static int UI_MAIN    = 0x0001;

	/** 内置浏览器 */
	private final static int UI_WEBVIEW = 0x0002;

	/**
	 * 不同界面标识对应不同实例
	 */
	private static SparseArray<Class<?>> ID2CLASS = new SparseArray<Class<?>>();
	static{
		// These ids must match what the builders put under UI, since unwrapStartActivity picks the
		// class by that id.
		ID2CLASS.append(UI_MAIN, MainActivity.class);
		ID2CLASS.append(UI_WEBVIEW, WebViewActivity.class);
	}

	/**
	 * 判断当前应用是否已经加载
	 */
	public static boolean appIsLoaded(Context context){
		AppContext ctx = (AppContext)context.getApplicationContext();
		return ctx.isLoaded();
	}

	/**
	 * 设置当前应用是否加载完成
	 * @param loaded
	 */
	public static void setAppLoaded(Context context, boolean loaded){
		AppContext ctx = (AppContext)context.getApplicationContext();
		ctx.setLoaded(loaded);
	}

	// ---------------- 开始编写设置跳转目标参数值函数 ---------------- //

	public static Bundle buildMainBundle(){
		Bundle bundle = new Bundle();
		bundle.putInt(UI, UI_MAIN);
		return bundle;
	}

	/**
	 * For example, buildWebViewBundle("Help", url) holds UI 0x0002 plus url and title, so
	 * WebViewActivity opens with those three extras.
	 */
	public static Bundle buildWebViewBundle(String title, String url){
		Bundle bundle = new Bundle();
		bundle.putInt(UI, UI_WEBVIEW);
		bundle.putString(WebViewActivity.FLAG_URL, url);
		bundle.putString(WebViewActivity.FLAG_TITLE, title);
		return bundle;
	}

	// ---------------- 结束编写设置跳转目标参数值函数 ---------------- //

	/**
	 * 发送启动Activity的广播
	 * @param context
	 * @param bundle
	 */
	public static void wrapStartActivity(Context context, Bundle bundle){
		Intent it = new Intent();
		it.setAction(NavigationReceiver.ACTION_NAVIGATION);
		it.putExtra(BUNDLE, bundle);
		context.sendBroadcast(it);
	}

	/**
	 * 实现中转跳转方式
	 * @param context
	 * @param bundle
	 */
	public static void unwrapStartActivity(Context context, Bundle bundle){
		/**
		 * 临时设定跳转到初始界面
		 */
		if(null == bundle){
			bundle = buildMainBundle();
		}

		Intent it = new Intent();
		it.setClass(context, ID2CLASS.get(bundle.getInt(UI)));
		putBundleExtras(bundle, it);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context such as a receiver or
		// the application context.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}

	/**
	 * Activity间跳转数据包装
	 * @param bundle
	 * @param it
	 */
	private static void putBundleExtras(Bundle bundle, Intent it){
		// String, Integer and Boolean values keep their type. Any other value is copied as its
		// toString text, and a null value as an empty string, so the target reads those extras as
		// strings.
		Set<String> keys = bundle.keySet();
		Object val;
		for(String key : keys){
			val = bundle.get(key);
			if(val instanceof String){
				it.putExtra(key, val.toString());
			}else if(val instanceof Integer){
				it.putExtra(key, Integer.valueOf(val.toString()));
			} else if(val instanceof Boolean) {
				it.putExtra(key, Boolean.valueOf(val.toString()));
			} else {
				it.putExtra(key, null != val ? val.toString() : "");
			}
		}
	}
}
