/*
 * Runs HTTP exchanges over HttpURLConnection. The instance methods pass this object's method and
 * headers, with the URL and parameters, to enqueue. enqueue runs execute on a worker thread and
 * posts the Response to the main thread through one lazily made Handler. execute builds the query,
 * rewrites the URL with resolveUrl, writes any POST body and collects the status, headers and
 * body; an IOException becomes a Response with status NO_RESPONSE. Each callback style then uses
 * isSuccessful to choose its success or failure method.
 */
package com.zaltatro.ktv.framework.common.http;

import android.os.Handler;
import android.os.Looper;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.config.RequestConfig;
import com.zaltatro.ktv.android.common.constant.KtvUrlConfig;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends the module's HTTP requests with HttpURLConnection on a worker thread and hands the answer
 * back on the main thread. Every URL is sent to the host named by KtvUrlConfig.serverHost: a path
 * is joined to it, and a full URL keeps its path and query but takes that scheme, host and port.
 */
public class HttpRequester {

	public static final String GET = "GET";
	public static final String POST = "POST";

	/**
	 * Both values are in milliseconds: 15 seconds to connect and 20 seconds for a read. A timeout
	 * throws an IOException, which execute turns into NO_RESPONSE.
	 */
	public static final int CONNECT_TIMEOUT = 15000;
	public static final int READ_TIMEOUT = 20000;

	/** Status given to a request that got no HTTP answer at all (no connection, timeout). */
	public static final int NO_RESPONSE = -1;

	/**
	 * A cached pool makes a new thread whenever none is idle, so there is no cap on concurrent
	 * requests. The threads are daemons, so they do not keep the JVM alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ktv-http");
			t.setDaemon(true);
			return t;
		}
	});

	private static Handler mainHandler;

	public interface Callback {
		void onResponse(int status, String content);

		/**
		 * onFail and onError default to doing nothing, and request calls both, in that order, for
		 * each failed exchange.
		 */
		default void onFail(int errorCode, String msg) {
		}

		default void onError(int errorCode, String msg) {
		}
	}

	public interface StringCallback {
		void onSuccess(int statusCode, String content);

		default void onFailure(int errorCode, String errorMessage) {
		}
	}

	public interface BytesCallback {
		void onSuccess(int statusCode, Header[] headers, byte[] bytes);

		default void onFailure(int errorCode, Header[] headers, String message) {
		}
	}

	/** What one exchange gave: the status (or NO_RESPONSE), the headers, the body and, on failure, a message. */
	public static class Response {
		public final int status;
		public final Header[] headers;
		public final byte[] body;
		public final String error;

		/**
		 * A null header array becomes an empty one, so headers is never null; body can be null
		 * after an IOException.
		 */
		public Response(int status, Header[] headers, byte[] body, String error) {
			this.status = status;
			this.headers = headers == null ? new Header[0] : headers;
			this.body = body;
			this.error = error;
		}

		public boolean isSuccessful() {
			// Only statuses 200 to 299 count as success; NO_RESPONSE (-1) and any 4xx or 5xx go to
			// the failure callbacks.
			return status >= 200 && status < 300;
		}

		public String bodyString() {
			if (body == null) {
				return null;
			}
			try {
				return new String(body, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return new String(body);
			}
		}

		/**
		 * Uses the IOException message first, then a non-empty body. Otherwise it returns text
		 * such as "HTTP 404" for a 404 with an empty body.
		 */
		public String failMessage() {
			if (error != null) {
				return error;
			}
			String s = bodyString();
			return s != null && !s.isEmpty() ? s : "HTTP " + status;
		}
	}

	/** Receives the finished exchange on the main thread. */
	public interface Listener {
		void onDone(Response response);
	}

	protected String method = GET;
	protected Header[] headers;
	protected RequestConfig requestConfig;

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMethod() {
		return method;
	}

	public void setHeaders(Header[] headers) {
		this.headers = headers;
	}

	public void setRequestConfig(RequestConfig requestConfig) {
		this.requestConfig = requestConfig;
	}

	public void send(ConfigKey key, String url, Map<String, ?> params, final Callback callback) {
		request(key, url, params, callback);
	}

	public void request(ConfigKey key, String url, Map<String, ?> params, final Callback callback) {
		enqueue(method, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				// A null callback still lets the request run; only the answer is dropped.
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					callback.onResponse(r.status, r.bodyString());
				} else {
					callback.onFail(r.status, r.failMessage());
					callback.onError(r.status, r.failMessage());
				}
			}
		});
	}

	public void request(ConfigKey key, String url, Map<String, ?> params, final StringCallback callback) {
		requestString(key, url, params, callback);
	}

	public void requestString(ConfigKey key, String url, Map<String, ?> params, final StringCallback callback) {
		enqueue(method, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					callback.onSuccess(r.status, r.bodyString());
				} else {
					callback.onFailure(r.status, r.failMessage());
				}
			}
		});
	}

	/**
	 * Hands over the raw bytes and the response headers, so binary bodies are never decoded as
	 * text.
	 */
	public void requestBytes(ConfigKey key, String url, Map<String, ?> params, final BytesCallback callback) {
		enqueue(method, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					callback.onSuccess(r.status, r.headers, r.body);
				} else {
					callback.onFailure(r.status, r.headers, r.failMessage());
				}
			}
		});
	}

	// ---- transport ----

	/** Runs the exchange on a worker thread and gives the result to the listener on the main thread. */
	public static void enqueue(final String method, final String url, final Map<String, ?> params, final byte[] body,
							   final String contentType, final Header[] headers, final Listener listener) {
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// execute blocks this worker thread for the whole exchange, which leaves the main
				// thread free.
				final Response response = execute(method, url, params, body, contentType, headers);
				if (listener != null) {
					// Listener code runs on the main looper thread, so it may update views
					// directly.
					runOnMain(new Runnable() {
						@Override
						public void run() {
							listener.onDone(response);
						}
					});
				}
			}
		});
	}

	public static void runOnMain(Runnable r) {
		// The lock keeps two threads from each making a Handler; the post itself happens outside
		// the lock.
		synchronized (HttpRequester.class) {
			if (mainHandler == null) {
				mainHandler = new Handler(Looper.getMainLooper());
			}
		}
		mainHandler.post(r);
	}

	/**
	 * Sends one request and waits for the answer. GET puts the parameters in the query; POST sends
	 * them form-encoded as the body, unless a body is given, in which case they go in the query.
	 */
	public static Response execute(String method, String url, Map<String, ?> params, byte[] body,
								   String contentType, Header[] headers) {
		HttpURLConnection conn = null;
		try {
			String query = buildQuery(params);
			boolean post = POST.equalsIgnoreCase(method);
			byte[] payload = body;
			String type = contentType;
			String target = resolveUrl(url);
			// Example: a POST with params {a=1} and no body sends "a=1" as a form body. A GET with
			// the same params to /x?y=2 requests /x?y=2&a=1.
			if (post && payload == null) {
				payload = query.getBytes("UTF-8");
				if (type == null) {
					type = "application/x-www-form-urlencoded; charset=UTF-8";
				}
			} else if (query.length() > 0) {
				target = target + (target.indexOf('?') >= 0 ? "&" : "?") + query;
			}
			conn = (HttpURLConnection) new URL(target).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod(post ? POST : GET);
			if (headers != null) {
				for (Header h : headers) {
					if (h != null) {
						conn.setRequestProperty(h.getName(), h.getValue());
					}
				}
			}
			if (post) {
				// The body must be written before getResponseCode, which completes the request and
				// reads the answer.
				conn.setDoOutput(true);
				if (type != null) {
					conn.setRequestProperty("Content-Type", type);
				}
				OutputStream out = conn.getOutputStream();
				try {
					out.write(payload);
				} finally {
					out.close();
				}
			}
			int status = conn.getResponseCode();
			// For 400 and above, getInputStream throws, so the error stream is read instead. That
			// stream can be null, which gives an empty body.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] data = in == null ? new byte[0] : readAll(in);
			List<Header> list = new ArrayList<Header>();
			for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
				// The entry with a null key holds the status line, not a header, so it is skipped.
				if (e.getKey() == null) {
					continue;
				}
				for (String v : e.getValue()) {
					list.add(new BasicHeader(e.getKey(), v));
				}
			}
			return new Response(status, list.toArray(new Header[0]), data, null);
		} catch (IOException e) {
			// String.valueOf turns a null exception message into the text "null", so error is
			// never null here.
			return new Response(NO_RESPONSE, null, null, String.valueOf(e.getMessage()));
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** Points a module URL at the configured server host. */
	public static String resolveUrl(String url) {
		String host = KtvUrlConfig.serverHost;
		// Trailing slashes are trimmed so that joining a path with one leading slash gives a
		// single slash.
		while (host.endsWith("/")) {
			host = host.substring(0, host.length() - 1);
		}
		if (url == null || url.length() == 0) {
			return host + "/";
		}
		int scheme = url.indexOf("://");
		if (scheme > 0) {
			int slash = url.indexOf('/', scheme + 3);
			return slash < 0 ? host + "/" : host + url.substring(slash);
		}
		return url.startsWith("/") ? host + url : host + "/" + url;
	}

	/** Form-encodes the parameters in their map order; null values become empty strings. */
	public static String buildQuery(Map<String, ?> params) {
		// Example: {q=a b, n=null} gives "q=a+b&n=", because URLEncoder turns spaces into plus
		// signs. Entries with a null key are skipped, and a null map gives "".
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, ?> e : params.entrySet()) {
				if (e.getKey() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append('&');
				}
				Object v = e.getValue();
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(v == null ? "" : String.valueOf(v), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Copies in 8 KB chunks until read returns -1, and closes the stream even if a read
			// throws.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** A string answer; onFail gets the status (or NO_RESPONSE) and a message. */
	public interface RequestCallback extends StringCallback {
		/**
		 * Adapts StringCallback by forwarding onFailure to onFail, so implementers only need to
		 * override onFail; both default to doing nothing.
		 */
		default void onFail(int failCode, String errorMessage) {
		}

		@Override
		default void onFailure(int errorCode, String errorMessage) {
			onFail(errorCode, errorMessage);
		}
	}
}
