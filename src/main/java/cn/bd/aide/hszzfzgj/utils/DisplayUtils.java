/*
 * Reads screen metrics from the context's resources and converts dp to pixels.
 */
package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;

public class DisplayUtils {

	/**
	 * dp to pixels, rounded: 10dp at density 1.5 gives 15.
	 */
	public static int getPXByDP(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values half up; 1dp at density 0.75 gives
		// 1.25, which becomes 1.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDeviceWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDeviceHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getDensityDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
