/*
 * Checks connectivity and runs a blocking GET that collects the whole response body in memory.
 */
package cn.bd.aide.hszzfzgj.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

	private static final int CONNECT_TIMEOUT = 15000;
	/**
	 * The read timeout limits each wait for data, not the whole download.
	 */
	private static final int READ_TIMEOUT = 30000;

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * GETs url and returns the body. Blocks, so call it off the UI thread. Throws IOException on a
	 * connection error or a status other than 200.
	 */
	public static byte[] getUrl(Context context, String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			int code = conn.getResponseCode();
			// Only exactly 200 passes; 204 or 206 also throw.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			InputStream is = conn.getInputStream();
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					bos.write(buf, 0, len);
				}
				// The whole body is held in memory, so the heap limits how large it can be.
				return bos.toByteArray();
			} finally {
				is.close();
			}
		} finally {
			// In the outer finally, the connection is released even when the status check throws.
			conn.disconnect();
		}
	}
}
