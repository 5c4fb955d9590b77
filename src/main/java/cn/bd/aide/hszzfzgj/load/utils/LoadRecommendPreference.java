/*
 * Stores the latest loading-screen recommendation in a private SharedPreferences file and reads it
 * back. The save method writes four string fields of LoadRecommendInfo under fixed keys. The read
 * method rebuilds a new info object from those same keys, so both methods must keep using the same
 * key constants.
 */
package cn.bd.aide.hszzfzgj.load.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.bd.aide.hszzfzgj.load.LoadRecommendInfo;

public class LoadRecommendPreference {
	
	private static final String PREFERENCE = "loadrecommend_pref";
	private static final String RECOMMEND_BGIMGE = "recommend_bgimg";
	private static final String RECOMMEND_XFIMG = "recommend_xfimg";
	private static final String RECOMMEND_XFURL = "recommend_xfurl";
	private static final String RECOMMEND_APPDOWNURL = "recommend_appdownurl";
	
	/**
	 * Uses commit, so the write finishes synchronously before this method returns.
	 */
	public static void saveLatestRecommend(Context context,LoadRecommendInfo info){
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(RECOMMEND_BGIMGE, info.getBgimg());
		editor.putString(RECOMMEND_XFIMG, info.getXfimg());
		editor.putString(RECOMMEND_XFURL, info.getXfurl());
		editor.putString(RECOMMEND_APPDOWNURL, info.getAppdownurl());
		editor.commit();
	}
	
	/**
	 * Always returns a new non-null object; any key that was never saved comes back as an empty
	 * string rather than null.
	 */
	public static LoadRecommendInfo getLastestRecommend(Context context){
		SharedPreferences settings = context.getSharedPreferences(PREFERENCE,Context.MODE_PRIVATE);
		LoadRecommendInfo info = new LoadRecommendInfo();
		info.setBgimg(settings.getString(RECOMMEND_BGIMGE, ""));
		info.setXfimg(settings.getString(RECOMMEND_XFIMG, ""));
		info.setXfurl(settings.getString(RECOMMEND_XFURL, ""));
		info.setAppdownurl(settings.getString(RECOMMEND_APPDOWNURL, ""));
		return info;
	}
	
}
