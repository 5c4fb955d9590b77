package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

public class PhoneInfoUtils {

	/**
	 * The device id, "" when there is none or it may not be read (newer systems refuse it).
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei != null ? imei : "";
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The Wi-Fi IPv4 address as a number in network order: 192.168.1.2 gives 3232235778. 0 when
	 * there is no Wi-Fi address.
	 */
	public static long getIpAddress2long(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm != null ? wm.getConnectionInfo() : null;
		if (info == null) {
			return 0;
		}
		// WifiInfo keeps the first octet in the lowest byte.
		int ip = info.getIpAddress();
		return ((long) (ip & 0xFF) << 24) | ((ip >> 8 & 0xFF) << 16) | ((ip >> 16 & 0xFF) << 8)
				| (ip >> 24 & 0xFF);
	}
}
