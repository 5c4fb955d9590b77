/*
 * Handle to a started request that can be cancelled.
 */
package cn.bd.aide.hszzfzgj.protocol;

public interface IRequestHandle {
	
	boolean cancel(boolean mayInterruptIfRunning);
}
