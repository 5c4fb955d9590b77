package cn.bd.aide.hszzfzgj.protocol.http;

import cn.bd.aide.hszzfzgj.protocol.IRequestHandle;

import java.util.concurrent.Future;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * Handle of one request started by Du91Client.post.
 */
public class RequestHandle implements IRequestHandle {

	private final Future<?> future;
	private final HttpUriRequest request;

	public RequestHandle(Future<?> future, HttpUriRequest request) {
		this.future = future;
		this.request = request;
	}

	/**
	 * Aborts the connection and cancels the task; a cancelled request reaches no handler.
	 */
	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		request.abort();
		return future.cancel(mayInterruptIfRunning);
	}
}
