/*
 * Base protocol for this app's server calls. Each request gets an OAuth Authorization header and a
 * "curver" parameter carrying the app's version code, and the content key is selected as the
 * default key type. handleResponseMessage handles key and token errors on the first response only,
 * using the inherited isFirst flag. The static helpers turn a result code and response into a
 * message shown as a toast or in a LoadingView.
 */
package cn.bd.aide.hszzfzgj.protocol;

import android.content.Context;
import android.text.TextUtils;

import cn.bd.aide.hszzfzgj.AppContext;
import cn.bd.aide.hszzfzgj.abs.AbsProtocol;
import cn.bd.aide.hszzfzgj.utils.LogUtils;
import cn.bd.aide.hszzfzgj.utils.PackageUtils;
import cn.bd.aide.hszzfzgj.utils.ResourceUtils;
import cn.bd.aide.hszzfzgj.utils.ToastUtils;
import cn.bd.aide.hszzfzgj.view.LoadingView;

public abstract class Du91Protocol<T> extends AbsProtocol<T> {
	private static final String TAG = "Du91Protocal";
	
	public Du91Protocol(Context ctx, String url) {
		super(ctx, url);
		/*
		 * 默认使用普通keyInfo
		 */
		setKeyType(KeyInfoManager.KeyType.contentkey);
	}

	/**
	 * 获取user_token
	 * @return Authorization
	 */
	private String getAuthorization() {
		// A null token, or the literal string "null" in any case, is sent as usertoken="" instead.
		return "OAuth usertoken=\"" + (userToken == null || "null".equalsIgnoreCase(userToken) ? "" : userToken) + "\"";
	}

	@Override
	protected void subPutHeads() {
		this.addHeader("Authorization", getAuthorization());
	}

	@Override
	protected void subPutParams() {
		//参数处理
		addParam("curver", PackageUtils.getSelfVersionCode(AppContext.getInstance()));
	}

	/**
	 * Returning false means the response was handled here and normal processing should stop; true
	 * lets the caller continue. isFirst is cleared on any handled branch, so a second key error
	 * triggers no further retry.
	 */
	@Override
	protected boolean handleResponseMessage(Callback callback, Response<T> data) {
		// Both key-error branches reissue the request once through reReq. The retry happens only
		// when a callback exists to receive the new result.
		if (callback != null && data.ret == Response.AUTHORITY_ERROR && isFirst) { //key失效，重新请求
			isFirst = false;
			LogUtils.i(TAG, "key失效重新请求...");
			reReq(callback);
			return false;
		}else if(callback != null && data.ret == Response.RET_SKEY_ISNULL && isFirst){
			isFirst = false;
			LogUtils.i(TAG, "key失效重新请求...");
			reReq(callback);
			return false;
		}else if ((data.ret == Response.RET_EXPIRED_TOKEN || data.ret == Response.RET_UNLOGED
				|| data.ret == Response.RET_CLIENT_FAILED || data.ret == Response.RET_INVALID_TOKEN) && isFirst) {
			// For token errors, the raw response is passed on with RESULT_OK, so the callback must
			// check data.ret itself.
			isFirst = false;
			LogUtils.i(TAG, "令牌出错，跳转到登录页面...");
			Context ctx = reference.get();
			// Skipped once the held context has been released.
			if (ctx != null && callback != null) {
				callback.onCallback(Callback.RESULT_OK, data);
			}
			return false;
		}
		return true;
	}
	
	//--------------------------错误提示控制--------------------------
	public static String showErrorMsg(Context context, int resultCode,
			Response response, int defErrorResId) {
		// Stays null when resultCode is OK and the response is null or successful, meaning there
		// is no error to show.
		String showMsg = null;
		if (resultCode != Callback.RESULT_OK) {
			if(resultCode == Callback.RESULT_NET_ERROR) { //请求服务器失败
				showMsg = ResourceUtils.getResourceString(context, "error_net");
			}else if(resultCode == Callback.RESULT_NOT_NET_ERROR){ //无网络
				showMsg = ResourceUtils.getResourceString(context, "error_notnet");
			}else if(resultCode == Callback.RESULT_PARSE_ERROR) { //请求协议错误
				showMsg = ResourceUtils.getResourceString(context, "error_protocol");
			}else {
				// Any other non-OK code falls back to the caller's default string resource.
				showMsg = ResourceUtils.getResourceString(context, defErrorResId);
			}
		} else if (response != null && response.ret != Response.RET_SUCCESS) {
			// A server error with an empty msg uses the default resource; otherwise the server's
			// own text is shown.
			if (TextUtils.isEmpty(response.msg)) {
				showMsg = ResourceUtils.getResourceString(context, defErrorResId);
			} else {
				showMsg = response.msg;
			}
		}
		return showMsg;
	}
	
	/**
	 * 以Toast显示错误信息
	 * 
	 * @return 有错误信息时为true
	 */
	public static boolean showError(Context context, int resultCode,
			Response response, int defErrorResId) {
		// A null message means there is nothing to show, and false is returned without a toast.
		String showMsg = showErrorMsg(context, resultCode, response,
				defErrorResId);
		if (showMsg == null) {
			return false;
		}
		// Toast failures are swallowed, and true is still returned because an error message
		// existed.
		try {
			ToastUtils.show(context, showMsg);
		} catch (Exception e) {

		}
		return true;
	}

	/**
	 * Shows the same error mapping in a LoadingView instead of a toast, except that no-network
	 * shows its own layout. Returns true whenever an error was displayed.
	 */
	public static boolean updateLoadingView(LoadingView mLoadingView,
			int resultCode, Response response, int defErrorResId) {
		if (resultCode != Callback.RESULT_OK) {
			if (resultCode == Callback.RESULT_NET_ERROR) {
				mLoadingView.showMessageLayout(ResourceUtils.getResourceString(mLoadingView.getContext(), "error_net"));
			} else if (resultCode == Callback.RESULT_NOT_NET_ERROR) {
				mLoadingView.showNoNetworkLayout();
			} else if (resultCode == Callback.RESULT_PARSE_ERROR) {
				mLoadingView.showMessageLayout(ResourceUtils.getResourceString(mLoadingView.getContext(), "error_protocol"));
			}else{
				mLoadingView.showMessageLayout(ResourceUtils.getResourceString(mLoadingView.getContext(),defErrorResId));
			}
			return true;
		} else if (response != null && response.ret != Response.RET_SUCCESS) {
			if (TextUtils.isEmpty(response.msg)) {
				mLoadingView.showMessageLayout(ResourceUtils.getResourceString(
						mLoadingView.getContext(), defErrorResId));
			} else {
				mLoadingView.showMessageLayout(response.msg);
			}
			return true;
		}
		return false;
	}
	//--------------------------end--------------------------
}
