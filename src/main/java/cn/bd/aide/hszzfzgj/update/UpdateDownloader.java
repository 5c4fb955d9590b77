/*
 * Runs one update download. start queues PRE, then starts a thread that calls download. download
 * streams the response into the cache file, reports progress, checks the length and renames the
 * file into place. Every event passes through report, which posts it to the main looper, so the
 * listener hears PRE, any PROGRESS events and POST, then SUCCESS or FAIL.
 */
package cn.bd.aide.hszzfzgj.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.bd.aide.hszzfzgj.common.DownloaderListener;
import cn.bd.aide.hszzfzgj.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an update package into cachePath on a background thread, then moves it to
 * FileUtils.getUpdateApkPath(context, isForce). The listener (may be null) hears on the main thread.
 */
public class UpdateDownloader {

	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Event codes for report; any code not matched there goes to onFail.
	 */
	private static final int PRE = 1, PROGRESS = 2, POST = 3, SUCCESS = 4, FAIL = 5;

	private final Context context;
	private final String url;
	private final String cachePath;
	private final boolean isForce;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Read when each posted event runs, so events that run while it is null are skipped.
	 */
	private DownloaderListener listener;

	public UpdateDownloader(Context context, String url, String cachePath, boolean isForce) {
		this.context = context;
		this.url = url;
		this.cachePath = cachePath;
		this.isForce = isForce;
	}

	public void setListener(DownloaderListener listener) {
		this.listener = listener;
	}

	public void start() {
		// Queued before the thread starts, so PRE reaches the listener ahead of any progress.
		report(PRE, 0, 0);
		new Thread("UpdateDownloader") {
			@Override
			public void run() {
				boolean ok = download();
				// POST is always sent, and always before the outcome event.
				report(POST, 0, 0);
				report(ok ? SUCCESS : FAIL, 0, 0);
			}
		}.start();
	}

	/**
	 * True when the whole package arrived and was moved to the update apk path.
	 */
	private boolean download() {
		File cache = new File(cachePath);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// A non-2xx status, for example 404, fails before anything is written to the cache
			// file.
			if (conn.getResponseCode() / 100 != 2) {
				return false;
			}
			// This is -1 when the server sends no Content-Length; then no progress is reported and
			// the length check is skipped.
			long total = conn.getContentLength();
			long received = 0;
			long reported = 0;
			if (cache.getParentFile() != null) {
				cache.getParentFile().mkdirs();
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(cache);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					received += n;
					// about once per percent, and only when the size is known
					if (total > 0 && (received - reported >= total / 100 || received == total)) {
						// Example: with total 1,000,000 the step is 10,000 bytes, so with
						// 8192-byte reads the reports come at 16384, 32768 and so on. With a total
						// under 100 the step is 0, so every read reports.
						reported = received;
						report(PROGRESS, received, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			// A body cut short is deleted and counts as a failure.
			if (total > 0 && received != total) {
				cache.delete();
				return false;
			}
			File apk = new File(FileUtils.getUpdateApkPath(context, isForce));
			if (apk.getParentFile() != null) {
				apk.getParentFile().mkdirs();
			}
			// Any earlier package at the target path is removed before the rename.
			apk.delete();
			return cache.renameTo(apk);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, such as a bad URL, a timeout or a write error, also deletes the
			// partial cache file.
			cache.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void report(final int what, final long received, final long total) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				switch (what) {
				case PRE: listener.onPreDownload(); break;
				case PROGRESS: listener.onDownload(received, total); break;
				case POST: listener.onPostDownload(); break;
				case SUCCESS: listener.onSuccess(); break;
				default: listener.onFail(); break;
				}
			}
		});
	}
}
