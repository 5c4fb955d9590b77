/*
 * Sends form POSTs through one shared Apache HttpClient with a pooling connection manager. Each
 * request runs on a daemon worker thread, and its outcome is posted to the main looper. post
 * builds the HttpPost and its entity on the caller's thread, a worker executes it and reads the
 * body, and deliver picks onSuccess or onFailure. request passes cached requests on to
 * RequestCacheTools. https connections go through the nested factory, which wraps a connected
 * plain socket in TLS and checks the host name before the socket is used.
 */
package cn.bd.aide.hszzfzgj.protocol;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import cn.bd.aide.hszzfzgj.protocol.http.RequestHandle;
import cn.bd.aide.hszzfzgj.protocol.http.RequestParams;
import cn.bd.aide.hszzfzgj.protocol.http.TextHttpResponseHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.DefaultHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Sends the API requests: form POSTs on a background pool, answers handed back on the main thread.
 */
public class Du91Client {

	/**
	 * Fifteen seconds, used as both the connect timeout and the socket timeout, which limits each
	 * wait for data rather than the whole exchange.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Built when the class is initialised, so the client and its connection pool are shared by
	 * every caller in the process.
	 */
	private static final Du91Client instance = new Du91Client();

	/**
	 * Used by all worker threads at once; the pooling manager leases a separate connection to each
	 * concurrent post.
	 */
	private final CloseableHttpClient httpClient;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Threads are created on demand and idle ones are reused; the pool sets no upper limit on
	 * concurrent requests.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "Du91Client");
			// Daemon threads do not keep the process's JVM alive on their own.
			thread.setDaemon(true);
			return thread;
		}
	});

	public interface ReqCallback {
		void response(int statusCode, String responseString);
	}

	/**
	 * The socket factories are given here, since httpclient's SSLConnectionSocketFactory does not
	 * load where the platform carries its own old org.apache.http.conn.ssl classes.
	 */
	private Du91Client() {
		// Maps a request URL's scheme to its socket factory, so only http and https URLs can be
		// executed.
		PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(
				RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", PlainConnectionSocketFactory.getSocketFactory())
						.register("https", new TlsSocketFactory())
						.build());
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).build();
		httpClient = HttpClientBuilder.create().setConnectionManager(manager)
				.setDefaultRequestConfig(config).build();
	}

	public static Du91Client G() {
		return instance;
	}

	/**
	 * All arguments, including useCache, urlKey and cacheTime, are passed unchanged to
	 * RequestCacheTools, which owns the caching rules.
	 */
	public SparseArray<IRequestHandle> request(Context ctx, boolean useCache, String url,
			String urlKey, Header[] headers, RequestParams params, long cacheTime, ReqCallback callback) {
		return RequestCacheTools.request(ctx, useCache, url, urlKey, headers, params, cacheTime, callback);
	}

	/**
	 * POSTs params as a form; the skey (when security is on) is read now.
	 */
	public RequestHandle post(String url, Header[] headers, RequestParams params,
			final TextHttpResponseHandler handler) {
		final HttpPost post = new HttpPost(url);
		if (headers != null) {
			post.setHeaders(headers);
		}
		// The entity is built here on the caller's thread, so params changed after post returns
		// are not sent; params must not be null.
		post.setEntity(params.getEntity());
		Future<?> future = executor.submit(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				Header[] answerHeaders = null;
				String body = null;
				Throwable error = null;
				try {
					// Blocks only this worker thread, for up to TIMEOUT while connecting and on
					// each read.
					CloseableHttpResponse response = httpClient.execute(post);
					try {
						status = response.getStatusLine().getStatusCode();
						answerHeaders = response.getAllHeaders();
						HttpEntity answer = response.getEntity();
						body = answer == null ? null : EntityUtils.toString(answer, "UTF-8");
					} finally {
						// Closing in finally returns the connection to the pool even when reading
						// the body throws.
						response.close();
					}
				} catch (Exception e) {
					// Any exception, including a timeout, an abort or a failed body read, is
					// reported as status 0, even if a status line had already been read.
					status = 0;
					error = e;
				}
				deliver(post, handler, status, answerHeaders, body, error);
			}
		});
		return new RequestHandle(future, post);
	}

	private void deliver(final HttpPost post, final TextHttpResponseHandler handler, final int status,
			final Header[] headers, final String body, final Throwable error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// A request cancelled through RequestHandle is dropped here, on the main thread,
				// even if its answer had already arrived; a null handler means nobody listens.
				if (handler == null || post.isAborted()) {
					return;
				}
				// For example, 204 goes to onSuccess, possibly with a null body, while 304 or 404
				// goes to onFailure with a null error.
				if (error == null && status >= 200 && status < 300) {
					handler.onSuccess(status, headers, body);
				} else {
					handler.onFailure(status, headers, body, error);
				}
			}
		});
	}

	/**
	 * https over the platform's default TLS socket factory, host name checked by httpclient.
	 */
	private static class TlsSocketFactory extends PlainConnectionSocketFactory
			implements LayeredConnectionSocketFactory {

		@Override
		public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host,
				InetSocketAddress remoteAddress, InetSocketAddress localAddress, HttpContext context)
				throws IOException {
			// Opens the TCP connection with connectTimeout first, then upgrades it to TLS for the
			// host named in the HttpHost.
			Socket plain = super.connectSocket(connectTimeout, socket, host, remoteAddress,
					localAddress, context);
			return createLayeredSocket(plain, host.getHostName(), remoteAddress.getPort(), context);
		}

		@Override
		public Socket createLayeredSocket(Socket socket, String target, int port, HttpContext context)
				throws IOException {
			// Passing true for autoClose means that closing the TLS socket also closes the plain
			// socket beneath it.
			SSLSocket ssl = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault())
					.createSocket(socket, target, port, true);
			// The handshake runs before the check so the peer's certificate is in the session when
			// it is verified.
			ssl.startHandshake();
			// The certificate's names are matched against target; on a mismatch the socket is
			// closed and no request bytes are written.
			if (!new DefaultHostnameVerifier().verify(target, ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException("Host name not verified: " + target);
			}
			return ssl;
		}
	}
}
