/*
 * Base for one HTTP call: a subclass adds its own headers and parameters, the request goes out
 * through the shared Du91Client, and the JSON reply becomes a typed Response. request gathers
 * device headers and base parameters, forms the cache key and hands a ReqCallbackHandle to the
 * client. On a 200 reply that handle parses the text on a new thread and posts doSuccess back to
 * the protocol's handler. There the common fields are read, a returned skey is saved,
 * handleResponseMessage decides whether to go on, and onParse reads the body. Results reach the
 * caller through Callback with one of four result codes.
 */
package cn.bd.aide.hszzfzgj.abs;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.protocol.Du91Client;
import cn.bd.aide.hszzfzgj.protocol.IRequest;
import cn.bd.aide.hszzfzgj.protocol.IRequestHandle;
import cn.bd.aide.hszzfzgj.protocol.KeyInfoManager;
import cn.bd.aide.hszzfzgj.protocol.http.RequestParams;
import cn.bd.aide.hszzfzgj.utils.LogUtils;
import cn.bd.aide.hszzfzgj.utils.NetworkUtils;
import cn.bd.aide.hszzfzgj.utils.PackageUtils;
import cn.bd.aide.hszzfzgj.utils.PhoneInfoUtils;
import cn.bd.aide.hszzfzgj.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 协议操作基类，实现android业务协议
 *
 */
public abstract class AbsProtocol<T> implements IRequest {

	private static final String TAG = "Du91Protocol";

    public static final String IMAGE_KEY = "IMAGE_KEY_PLACEHOLDER"; // 上传图片固定key
	private boolean isPutParam = true;
	protected boolean isFirst = true;
	protected boolean isNotification = true; // 是否发送获取未读数通知

	private Du91Client client = Du91Client.G();
	private List<Header> headers = new ArrayList<Header>(); //HTTP消息头
	private RequestParams params = new RequestParams(); //HTTP参数
	/**
	 * Created with the protocol, so runnables posted through postRunnable, doSuccess included, run
	 * on the looper of the constructing thread.
	 */
	private Handler handler = new Handler();

	/**
	 * Held weakly so the protocol does not keep the context alive; each use calls get() again.
	 */
	protected WeakReference<Context> reference = null;
	private String url = null;	//Http URI
	/**
	 * Cache key handed to the client. It equals url until putBaseParams replaces it with the url,
	 * the parameter string and the current skey.
	 */
	private String urlKey = null;
	protected String userToken = null;

	public AbsProtocol(Context context, String url) {
		reference = new WeakReference<Context>(context);
		this.url = url;
		this.urlKey = url;
		// Security is on by default for every protocol; subclasses can switch it off with
		// setUseSecurity(false).
		this.setUseSecurity(true);
	}

	/**
	 * 缓存时间
	 *
	 * @return
	 */
	protected int getCacheTime() {
		// Returns 60,000 (1 × 60 × 1000), which is passed to the client together with isUseCache
		// on every send.
		return 1 * 60 * 1000;
	}

	/**
	 * 是否使用缓存
	 *
	 * @return
	 */
	protected boolean isUseCache() {
		return false;
	}
	
	/**
	 * 是否发送获取未读数通知
	 */
	public void setNotification(boolean isNotification) {
		this.isNotification = isNotification;
	}

	/**
	 * 日志开关
	 *
	 * @return
	 */
	protected boolean isDebug() {
		return false;
	}

	/**
	 * 提交Runnable到ui线程
	 *
	 * @param runnable
	 */
	protected void postRunnable(Runnable runnable) {
		if (runnable != null) {
			handler.post(runnable);
		}
	}

	/**
	 * 设置用户令牌
	 *
	 * @param token
	 */
	protected void setUserToken(String token) {
		this.userToken = token;
	}

    /**
     * 设置是否使用安全(skey)
     *
     * @param useSecurity
     */
    protected void setUseSecurity(boolean useSecurity) {
        params.setUseSecurity(useSecurity);
    }

	/**
	 * 设置键类型
	 *
	 * @param keyType
	 */
	public void setKeyType(KeyInfoManager.KeyType keyType) {
		params.setKeyType(keyType);
	}

	/**
	 * 是否put params.
	 *
	 * @param isPutParam
	 */
	protected void setIsPutParam(boolean isPutParam) {
		this.isPutParam = isPutParam;
	}

    /**
     * 构建列表参数
     * @param list
     * @return
     */
    protected static String buildListValue(List<String> list){
        // Joins the items with "|" between them: ["a", "b", "c"] gives "a|b|c", a single item
        // gives itself, and an empty list gives an empty string.
        StringBuilder sb = new StringBuilder();
        for(int i=0;i<list.size();i++){
            if (i!=0){
                sb.append("|");
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

	/* ---------------------------------------------------- */
	protected abstract void subPutHeads();

	protected abstract void subPutParams();

	protected abstract T onParse(Object data) throws JSONException;

	/**
	 * 处理业务级别的消息<br/>
	 *
	 * @description 比如显示用户等级受限提示，或者刷新当前token等<br/>
	 * 注意：尽量在handler里处理，减少代码量
	 * @param handler
	 * 			用于处理业务逻辑
	 * @param response
	 * @return 返回true, 将继续根据业务级别的ret进行解析
	 */
    protected abstract boolean handleResponseMessage(Callback handler, AbsProtocol.Response<T> response);

    /* ---------------------------------------------------- */

	protected void addHeader(Header header) {
		headers.add(header);
	}
	
	protected void addHeader(String key, String value) {
		headers.add(new BasicHeader(key, value));
	}

	protected void addParam(String key, String value) {
		// String values are escaped with StringUtils.escParamContent; the Integer overload below
		// adds the number's text unescaped.
		params.put(key, StringUtils.escParamContent(value));
	}

	protected void addParam(String key, Integer value) {
		params.put(key, value.toString());
	}

	/**
	 * 添加文件
	 *
	 * @param paramName 参数名称
	 * @param file 对应的参数值
	 * @param contentType 文件类型
	 * @throws FileNotFoundException
	 */
	protected void addFile(String paramName, File file, String contentType)
			throws FileNotFoundException {
		params.put(paramName, file, contentType);
	}

	/* ---------------------------------------------------- */
	
	private void putHeaders() {
		
		// imei
		String imei = PhoneInfoUtils.getPhoneIMEI(AbsApplication.getInstance());
		// Device headers go in first and subPutHeads runs last, so subclass headers follow imei
		// and market. Calling this again without clearing adds a second copy, which is why
		// reHeaders clears first.
		headers.add(new BasicHeader("imei", imei));
		
		// market
		String market = PackageUtils.getChannelValue(reference.get());
		headers.add(new BasicHeader("market", market));
		
		subPutHeads();
	}

	private void putBaseParams() {

		// 版本相关
		addParam("ware", Build.VERSION.RELEASE);
		addParam("apilevel", Build.VERSION.SDK_INT);

		addParam("openid", "hszza405");

		// urlKey作为缓存key
		this.urlKey = url + "?" + params.toString() + "&" + KeyInfoManager.G().getSkey(params.getKeyType());

		// urlKey, set just above, combines url, the parameter string and the saved skey for the
		// current key type, so a new skey from the server also changes the cache key.
		subPutParams();

	}

	@Override
	public SparseArray<IRequestHandle> request(Callback handler) {
		// Without a network the callback hears RESULT_NOT_NET_ERROR at once and is then dropped.
		// The request below still goes to the client, but its outcome reaches no callback.
		if (!NetworkUtils.isNetworkConnected(reference.get()) && handler != null) {
			handler.onCallback(Callback.RESULT_NOT_NET_ERROR, Response.newFault());
			handler = null;
		}

		putHeaders();
		// When isPutParam is false, neither base nor subclass parameters are added and urlKey
		// stays the bare url.
		if (isPutParam)
			putBaseParams();

		printParams();

        Header[] headerArray = new BasicHeader[headers.size()];
        ReqCallbackHandle req = new ReqCallbackHandle(handler);
		return client.request(reference.get(), this.isUseCache(), url, urlKey,
				headers.toArray(headerArray), params, getCacheTime(), req);
	}

	public void reHeaders() {
		headers.clear();
		putHeaders();
	}

	/**
	 * Sends again with the headers, parameters and urlKey left by the last request. Nothing is
	 * rebuilt here; reHeaders refreshes only the headers.
	 */
	public void reReq(Callback handler) {
		LogUtils.i(TAG, "reReq...");
		if (!NetworkUtils.isNetworkConnected(reference.get()) && handler != null) {
			handler.onCallback(Callback.RESULT_NOT_NET_ERROR, Response.newFault());
			handler = null;
		}

		printParams();

        Header[] headerArray = new BasicHeader[headers.size()];
        ReqCallbackHandle callback = new ReqCallbackHandle(handler);
		client.request(reference.get(), this.isUseCache(), url, urlKey,
				headers.toArray(headerArray), params, getCacheTime(), callback);
	}

	/* ---------------------------------------------------- */
	
	/**
	 * 没有网络时回调处理.
	 *
	 * @param handler
	 */
	protected void notNetWorkError(Callback<T> handler) {}

	/**
	 * 服务器数据出错
	 *
	 * @param handler
	 */
	protected void networkError(Callback<T> handler){
		if(handler!=null)
			handler.onCallback(Callback.RESULT_NET_ERROR, Response.newFault());
	}

	/**
	 * ui线程返回出错
	 *
	 * @param handler
	 */
	protected void parseErrorAsPostRun(final Callback<T> handler){
		this.postRunnable(new Runnable() {

			@Override
			public void run() {
				if(handler!=null)
					handler.onCallback(Callback.RESULT_PARSE_ERROR, Response.newFault());
			}
		});
	}

	/**
	 * 数据处理错误
	 *
	 * @param handler
	 */
	protected void parseError(Callback<T> handler){
		if(handler!=null)
			handler.onCallback(Callback.RESULT_PARSE_ERROR, Response.newFault());
	}

	/**
	 * 返回成功，无错误
	 *
	 * @param handler
	 * @param obj
	 */
	protected void parseSuccess(Callback<T> handler, AbsProtocol.Response<T> obj){
		if(handler!=null)
			handler.onCallback(Callback.RESULT_OK, obj);
	}

	/**
	 * 打印请求参数
	 */
	private void printParams() {
		LogUtils.print_i(TAG, "request url：" + url);
		
		LogUtils.print_i(TAG, "request headers:");
		for (int i = 0; i < headers.size(); i++) {
			LogUtils.print_i(TAG, headers.get(i).getName() + ":" + headers.get(i).getValue());
		}
		
		String paramsStr = params.toString();
		LogUtils.print_i(TAG, "request params：" + paramsStr);
	}

	/* ---------------------------------------------------- */
	
	/**
	 * 请求内部回调
	 *
	 */
	public class ReqCallbackHandle implements Du91Client.ReqCallback {

		/**
		 * May be null, for example after request drops it when there is no network; each of the
		 * result helpers checks for null before calling it.
		 */
		private Callback<T> callback;

		public ReqCallbackHandle(Callback<T> callback) {
			this.callback = callback;
		}
		
		@Override
		public void response(int statusCode, String responseString) {
			LogUtils.print_i(TAG, "statusCode:" + statusCode + "\nresponse:"
					+ responseString);
			doResponse(statusCode, responseString);

		}

		private void doResponse(int statusCode, final String responseString) {
			// Only status 200 is parsed; any other code calls networkError directly on the thread
			// that delivered the response.
			if (statusCode == HttpStatus.SC_OK) {
				// Parsing runs on a new thread, and results go back through postRunnable so
				// callbacks run on the protocol's handler thread.
				new Thread() {
					public void run() {
						try {
							final Object object = parseJson(responseString);
							if (object instanceof JSONObject) {
								postRunnable(new Runnable() {

									@Override
									public void run() {
										doSuccess(object);
									}
								});
							} else if (object instanceof JSONArray) {
								// A top-level JSON array is treated the same as text that is not
								// JSON: both end in RESULT_PARSE_ERROR.
								parseErrorAsPostRun(callback);
							} else {
								parseErrorAsPostRun(callback);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							parseErrorAsPostRun(callback);
						}
					};
				}.start();
			} else {
				networkError(callback);
			}
		}
		
		private void doSuccess(Object object) {
			JSONObject jObject = ((JSONObject) object);
			Response<T> obj = new Response<T>();
			// The opt readers give 0 or an empty string for missing fields, so a reply without
			// "ret" counts as RET_SUCCESS.
			obj.ret = jObject.optInt("ret");
			obj.msg = jObject.optString("msg");
			obj.stime = jObject.optInt("stime");
			obj.skey = jObject.optString("skey");
			obj.newpm = jObject.optInt("newpm");

            //保存stime和skey
            if(obj.stime > 0 && !"".equals(obj.skey)){
                KeyInfoManager.G().saveSkey(params.getKeyType(), obj.stime, obj.skey);
            }
		
			// If handleResponseMessage returns false, the caller gets no callback at all.
			// Otherwise the body is parsed only for RET_SUCCESS or RET_DRAW_GIFT_MATERIAL. Any
			// other ret, for example 13, reaches parseSuccess with userData left null, and a
			// failure in onParse ends in RESULT_PARSE_ERROR instead.
			if (handleResponseMessage(callback, obj)) {
				if (obj.ret == Response.RET_SUCCESS
						|| obj.ret == Response.RET_DRAW_GIFT_MATERIAL) {
					// 有数据内容的情况下处理内容
					try {
						obj.userData = onParse(jObject.opt("body"));
					} catch (JSONException e) {
						e.printStackTrace();
						parseError(callback);
						return;
					} catch (Exception e) {
						e.printStackTrace();
						parseError(callback);
						return;
					}
				}
				parseSuccess(callback, obj);
			}
		}

		/**
		 * Trims the text and tokenizes it only when it starts with "{" or "["; otherwise the
		 * trimmed string itself is returned, and null stays null. For example ' {"ret":0} '
		 * becomes a JSONObject, while "OK" comes back as the String "OK".
		 */
		private Object parseJson(String response) throws JSONException {
			Object json = null;
			if (response != null) {
				response = response.trim();
				if (response.startsWith("{") || response.startsWith("[")) {
					json = new JSONTokener(response).nextValue();
				}
			}
			return json == null ? response : json;
		}
	}

	/* ---------------------------------------------------- */
	
	/**
	 * 请求回调接口
	 *
	 */
	public interface Callback<T> {
		
		public static final int RESULT_OK = 0; // 接口返回成功
		public static final int RESULT_NOT_NET_ERROR = 1; // 无网络
		public static final int RESULT_NET_ERROR = 2; // 连接出错
		public static final int RESULT_PARSE_ERROR = 3; // 解析出错

		/**
		 * 接口返回回调函数
		 *
		 * @param result 解析结果状态码.<br/>
		 *               0： 成功；1： 无网络；2： 连接出错；3： 服务器数据解析出错
		 * @param response
		 */
		public void onCallback(int result, Response<T> response);
	}

	/**
	 * 响应信息对象
	 *
	 * @param <T> 主体信息对象
	 */
	public static class Response<T> {

		public static final int AUTHORITY_ERROR = -11;
		public static final int SYSTEM_ERROR = -1;

		// common
		public static final int RET_SUCCESS = 0;
		public static final int RET_SKEY_ISNULL = 1000; // 参数skey为空
		public static final int RET_CLIENT_FAILED = 9;
		public static final int RET_EXPIRED_TOKEN = 13; // 过期token
		public static final int RET_INVALID_TOKEN = 14; // 无效token
		public static final int RET_UNLOGED = 41004; // 未登录

		// arrangements
		public static final int RET_THREAD_NO_FOUND = 50002; // 帖子不存在
		public static final int RET_POST_NO_FOUND = 50003; // 回帖不存在
		public static final int RET_NO_PERMISSION = 50007; // 无操作权限
		public static final int RET_FORUM_ALREAD_ATTENTIONED = 50504; // 已经是该班团成员
		public static final int RET_POSITION_NO_EXIST = 50014;

		// 奖品
        public static final int RET_DRAW_GIFT_MATERIAL = 31011; // 领取的奖品是实物
        public static final int RET_NO_VIP_AUTHORITY = 31009; // 非vip中心权限

		public int ret;
		public String msg;
		public int stime;
		public String skey;
		public int newpm;
		public T userData;

		/**
		 * 创建异常数据体
		 *
		 * @return
		 */
		public static Response newFault(){
			// The raw type lets userData hold an empty string whatever T is, and ret is
			// SYSTEM_ERROR (-1).
			Response r = new Response();
			r.ret = Response.SYSTEM_ERROR;
			r.userData = "";
			return r;
		}

	}

}
