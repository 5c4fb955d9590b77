/*
 * Sends a POST request through the Du91Client singleton and returns its handle in a SparseArray.
 * request checks the context, then doWebHandle registers a text response handler. That handler
 * forwards the status and body to the caller's ReqCallback on both success and failure. Helpers
 * also compute an external cache path and report whether external storage is mounted.
 */
package cn.bd.aide.hszzfzgj.protocol;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.protocol.http.RequestHandle;
import cn.bd.aide.hszzfzgj.protocol.http.RequestParams;
import cn.bd.aide.hszzfzgj.protocol.http.TextHttpResponseHandler;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.Header;

/**
 * 缓存管理工具
 */
public class RequestCacheTools {
	/**
	 * Key under which the single request handle is stored in the returned array.
	 */
	public static final int HANDLE_KEY = 0;
	// 是否打印
	private static final boolean PRINT = false;
	private static ExecutorService threadPool = Executors.newFixedThreadPool(5);

	/**
	 * The body is empty, so the print calls produce no output whatever PRINT holds.
	 */
	private static void print(String info) {
	}
    /**
     * @param ctx 上下文对象，为null时不发起请求
     * @param useCacheReadFirst 是否使用缓存优先读取
     * @param url           请求后端地址
     * @param fileKey       唯一ID
     * @param headers       http请求头部
     * @param params        请求参数
     * @param cacheTime     缓存过期的时间
     * @param callback      回调函数
     */
	public static SparseArray<IRequestHandle> request(final Context ctx,
			final boolean useCacheReadFirst, final String url,
			final String fileKey, final Header[] headers,
			final RequestParams params, final long cacheTime, final Du91Client.ReqCallback callback) {
		// 初始化请求
		SparseArray<IRequestHandle> sArray = new SparseArray<IRequestHandle>(1);
		// With a null context, no request is sent and an empty array (size 0) is returned, so
		// callers must check the size before using the handle.
		if(ctx == null) {
			return sArray;
		}
		//网络优先处理
		doWebHandle(ctx, url, fileKey, headers, params, callback, sArray);
		return sArray;
	}
	
	private static void doWebHandle(final Context ctx, 
			final String url, final String fileKey, 
			final Header[] headers, final RequestParams params,
			final Du91Client.ReqCallback rCallBack, SparseArray<IRequestHandle> sArray) {
		print("进入网络请求...");
		// Success and failure both call the same response method, so the callback has to tell them
		// apart by status code.
		RequestHandle handle = Du91Client.G().post(url, headers, params,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						if (rCallBack != null) {
							rCallBack.response(statusCode, responseString);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						if(rCallBack != null) {
							rCallBack.response(statusCode, responseString);
						}
					}
				});
		// The handle is added once post returns, always at HANDLE_KEY.
		sArray.append(HANDLE_KEY, handle);
	}


	// 获取缓存目录的路径
	@SuppressLint("NewApi")
	private static String getExternalCacheDir(Context context) {
		String path = "";
		// On API 8 and later the path lies under the app's external cache dir with no trailing
		// separator. Otherwise it is built by hand under external storage and ends with a
		// separator.
		if (hasExternalCacheDir()) {// 版本不低于8
			path = context.getExternalCacheDir().getPath() + File.separator + "request";
		} else {
			path = "/Android/data/" + context.getPackageName() + "/cache/request/";
			path = Environment.getExternalStorageDirectory().getPath() + path;
		}
		return path;
	}

	private static boolean hasExternalCacheDir() {
		// FROYO is API level 8, where Context.getExternalCacheDir first appeared.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean sdCardIsAvailable() {
		// True only for the exact MEDIA_MOUNTED state; read-only or removed storage returns false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

}
