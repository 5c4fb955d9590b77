/*
 * Callback pair that marks the start and the end of a load.
 */
package cn.bd.aide.hszzfzgj.common;

public interface LoadCallback {

	/**
	 * 开始加载
	 */
	public void onLoadStart();
	
	/**
	 * 结束加载
	 */
	public void onLoadEnd();
	
}
