package cn.bd.aide.hszzfzgj.protocol.http;

import org.apache.http.Header;

/**
 * Receives the answer of a Du91Client.post on the main thread, its body read as UTF-8 text.
 */
public abstract class TextHttpResponseHandler {

	/**
	 * Called for a 2xx answer.
	 */
	public abstract void onSuccess(int statusCode, Header[] headers, String responseString);

	/**
	 * Called for any other answer; statusCode is 0 (headers and body null) when nothing answered.
	 */
	public abstract void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable);
}
