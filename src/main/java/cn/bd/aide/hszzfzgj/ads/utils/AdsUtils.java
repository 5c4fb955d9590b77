/*
 * Fills placeholders in an ad tracking URL template with the current time, device identifiers and
 * screen size, then sends the result as an HTTP GET on a new thread and ignores the response. The
 * two ad checks read the data currently held by LoadRecommendManager and only test that the needed
 * strings are non-empty.
 */
package cn.bd.aide.hszzfzgj.ads.utils;

import android.content.Context;

import cn.bd.aide.hszzfzgj.AppContext;
import cn.bd.aide.hszzfzgj.load.LoadRecommendManager;
import cn.bd.aide.hszzfzgj.utils.DisplayUtils;
import cn.bd.aide.hszzfzgj.utils.LogUtils;
import cn.bd.aide.hszzfzgj.utils.PhoneInfoUtils;
import cn.bd.aide.hszzfzgj.utils.StringUtils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class AdsUtils {
	
	/**
	 * Impression ping; a null or empty template returns at once and sends nothing.
	 */
	public static void pinurl(String url) {
		if (StringUtils.isEmptyOrNull(url)) {
			return;
		}

		// This is the millisecond time as a string; dropping its last three digits gives whole
		// seconds for {time}, e.g. 1234567890123 becomes 1234567890.
		String curTimeStampStr = "" + System.currentTimeMillis();
		// replaceAll treats each pattern as a regex, hence the escaped braces. {codeid} becomes
		// the IMEI directly followed by the IP address as a long, {resolution} becomes width x
		// height such as 720x1280, and {uid} is removed.
		final String requestUrl = url
				.replaceAll("\\{time\\}",
						curTimeStampStr.substring(0, curTimeStampStr.length() - 3))
				.replaceAll("\\{codeid\\}",
						PhoneInfoUtils.getPhoneIMEI(AppContext.G())
								+ PhoneInfoUtils.getIpAddress2long(AppContext.G()))
				.replaceAll("\\{appid\\}", "YOUR_APP_ID")
				.replaceAll("\\{resolution\\}",
						DisplayUtils.getDeviceWidth(AppContext.G()) + "x"
								+ DisplayUtils.getDeviceHeight(AppContext.G()))
				.replaceAll("\\{uid\\}", "");
		LogUtils.pring_i_ROBIN("AD-PIN:" + requestUrl);
		
		// The request runs on its own thread so the caller never waits on the network; a failure
		// is only printed, with no retry.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpGet httpget = new HttpGet(requestUrl);
					DefaultHttpClient client = new DefaultHttpClient();
					client.execute(httpget);
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
	
	/**
	 * Click ping; the substitution and the send are the same as in pinurl, and only the log prefix
	 * differs.
	 */
	public static void clickpinurl(String url) {
		if (StringUtils.isEmptyOrNull(url)) {
			return;
		}

		String curTimeStampStr = "" + System.currentTimeMillis();
		final String requestUrl = url
				.replaceAll("\\{time\\}",
						curTimeStampStr.substring(0, curTimeStampStr.length() - 3))
				.replaceAll("\\{codeid\\}",
						PhoneInfoUtils.getPhoneIMEI(AppContext.G())
								+ PhoneInfoUtils.getIpAddress2long(AppContext.G()))
				.replaceAll("\\{appid\\}", "YOUR_APP_ID")
				.replaceAll("\\{resolution\\}",
						DisplayUtils.getDeviceWidth(AppContext.G()) + "x"
								+ DisplayUtils.getDeviceHeight(AppContext.G()))
				.replaceAll("\\{uid\\}", "");

		LogUtils.pring_i_ROBIN("AD-CLICK:" + requestUrl);
		
		new Thread() {
			@Override
			public void run() {
				try {
					HttpGet httpget = new HttpGet(requestUrl);
					DefaultHttpClient client = new DefaultHttpClient();
					client.execute(httpget);
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	/**
	 * True only when both the floating image and its target URL are non-empty.
	 */
	public static boolean hasFloatingAd(Context context) {
		if(!StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(context).getFloatingImage()) && !StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(context).getFloatingImageUrl())){
			return true;
		}
		return false;
	}

	/**
	 * Unlike the floating check, this needs only the pull-down image URL.
	 */
	public static boolean hasPulldownAd(Context context) {
		if(!StringUtils.isEmptyOrNull(LoadRecommendManager.getInstance(context).getPullDownImageUrl())){
			return true;
		}
		return false;
	}

	
}
