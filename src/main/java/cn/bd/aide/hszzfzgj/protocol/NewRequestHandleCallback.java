package cn.bd.aide.hszzfzgj.protocol;

import android.util.SparseArray;

/**
 * 请求句柄回调
 */
public interface NewRequestHandleCallback {
	
	/**
	 * 请求后端返回句柄时
	 */
	public void onNewRequestHandle(SparseArray<IRequestHandle> sArray);
}
