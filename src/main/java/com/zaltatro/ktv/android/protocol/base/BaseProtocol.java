package com.zaltatro.ktv.android.protocol.base;

import android.content.Context;

import com.zaltatro.common.apm.ApmDataEnum;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.KtvEnvironment;
import com.zaltatro.ktv.framework.common.http.HttpRequester;
import com.zaltatro.ktv.framework.common.http.KtvHttpClient;
import com.zaltatro.ktv.framework.common.http.KtvRequester;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Base of the module's protocols: a subclass adds its parameters, then sends them with request()
 * to a URL, and a ResponseHandler parses the JSON answer into a dto. Answers of cacheable
 * requests are kept in memory under the URL and parameters, so a later request can be served from
 * the cache. Failures reach the handler as ProtocolErrors.
 */
public class BaseProtocol {

	/** Answers kept for cacheable requests, by cache key. */
	private static final Map<String, String> CACHE = new HashMap<String, String>();

	/** When each cache entry was written (System.currentTimeMillis). */
	private static final Map<String, Long> CACHE_TIMES = new HashMap<String, Long>();


	protected Context context;
	protected Context mContext;

	protected final KtvRequester requester = new KtvRequester();
	protected final KtvHttpClient httpClient = new KtvHttpClient();
	protected final KtvHttpClient requestClient = httpClient;

	protected final HttpRequester httpRequester = new HttpRequester();

	/** Difference between the server's clock and this device's, in milliseconds. */
	protected long timeOffset;
	protected long serverTimeOffset;

	/** The handler that requestCache answers. */
	protected ResponseHandler<?> cacheCallback;

	private final Map<String, Object> params = new LinkedHashMap<String, Object>();

	private boolean postMethod;
	private boolean enabled = true;
	private boolean cacheEnabled;
	private boolean requestOption;
	private boolean concurrenceCache;
	private boolean showProgress;

	private ResponseHandler<?> responseHandler;
	private Object callback;
	private String cacheKey;
	private ConfigKey lastKey;
	private String lastUrl;

	public BaseProtocol(Context context) {
		this.context = context;
		this.mContext = context;
	}

	public BaseProtocol() {
		this(null);
	}

	public Context getContext() {
		return context;
	}

	// ---- parameters ----

	public void addParam(String key, Object value) {
		params.put(key, value);
	}

	public void putParam(String key, Object value) {
		params.put(key, value);
	}

	public void put(String key, Object value) {
		params.put(key, value);
	}

	public void removeParam(String key) {
		params.remove(key);
	}

	public void clearParams() {
		params.clear();
	}

	public Map<String, Object> getParams() {
		return params;
	}

	/** The parameters as sent: a sign is added when the protocol asks for one. */
	protected Map<String, Object> buildParams() {
		Map<String, Object> sent = new LinkedHashMap<String, Object>(params);
		if (isSignRequired()) {
			sent.put("sign", sign(params));
		}
		return sent;
	}

	/** md5 (lower-case hex) of the parameters as key=value pairs in key order, joined with '&'. */
	public static String sign(Map<String, ?> values) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, ?> e : new TreeMap<String, Object>(values).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : String.valueOf(e.getValue()));
		}
		return md5(sb.toString());
	}

	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Cache key of a request: its config key (or URL) plus the parameters in key order. */
	protected synchronized String buildKey(String host, Map<String, Object> params) {
		return getCacheKey(host, params);
	}

	/** The cache key of a request; protocols override it to leave parameters out of the key. */
	protected synchronized String getCacheKey(String host, Map<String, Object> params) {
		return buildRequestKey(host, params);
	}

	protected synchronized String buildRequestKey(String host, Map<String, Object> params) {
		return host + "?" + buildRequestParams(host, params);
	}

	/** The URL with the parameters as its query, in key order. */
	protected synchronized String buildUrl(String url, Map<String, Object> params) {
		String query = buildParams(HttpRequester.GET, params);
		return query.length() == 0 ? url : url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
	}

	/** The parameters as a query string in key order. */
	protected synchronized String buildParams(String method, Map<String, Object> params) {
		return HttpRequester.buildQuery(new TreeMap<String, Object>(params));
	}

	protected synchronized String buildRequestParams(String host, Map<String, Object> params) {
		return HttpRequester.buildQuery(new TreeMap<String, Object>(params));
	}

	private String cacheEntry(ConfigKey key, String url) {
		if (cacheKey != null) {
			return cacheKey;
		}
		return buildKey(key != null && key.key != null ? key.key : url, params);
	}

	public void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	/** Sets the cache key; after request(handler) it names the request's address and sends it. */
	public void setCacheKey(ConfigKey key) {
		this.cacheKey = key == null ? null : buildKey(key.key, params);
		if (concurrenceCache) {
			setHttpClientConfigKey(key);
		}
	}

	// ---- hooks the protocols override ----

	protected boolean isSignRequired() {
		return false;
	}

	protected boolean isEncrypted() {
		return false;
	}

	protected String getVersionCode() {
		return "";
	}

	protected boolean isPost() {
		return postMethod;
	}

	/** Sends every request of this instance as POST. */
	public void setPostMethod(boolean post) {
		this.postMethod = post;
	}

	/** Writes every successful answer of this instance to the cache. */
	public void setCacheEnabled(boolean enabled) {
		this.cacheEnabled = enabled;
	}

	public void setSaveData(boolean save) {
		this.cacheEnabled = save;
	}

	public void setUseCache(boolean useCache) {
		this.cacheEnabled = useCache;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheEnabled = cacheable;
	}

	/** A per-instance request option the protocol sets once; kept for the protocols that read it. */
	public void setRequestOption(boolean option) {
		this.requestOption = option;
	}

	public void setOption(boolean option) {
		this.requestOption = option;
	}

	public void setRequestFlag(boolean flag) {
		this.requestOption = flag;
	}

	public boolean getRequestOption() {
		return requestOption;
	}

	/** Headers sent with every request; none by default. */
	protected Header[] getCommonHeaders() {
		return null;
	}

	protected Header[] getHeaders() {
		return getCommonHeaders();
	}

	protected boolean isCacheEnabled() {
		return false;
	}

	protected boolean shouldCache() {
		return false;
	}

	protected boolean isCacheable() {
		return false;
	}

	protected boolean useCache() {
		return false;
	}

	protected boolean enableCache() {
		return false;
	}

	protected boolean shouldUseCache() {
		return false;
	}

	protected boolean shouldSaveCache() {
		return false;
	}

	protected boolean isSaveCache() {
		return false;
	}

	protected boolean readCacheFirst() {
		return false;
	}

	protected boolean shouldLoadCacheFirst() {
		return false;
	}

	protected boolean isCacheFirst() {
		return false;
	}

	protected boolean isFirstPage() {
		return false;
	}

	protected boolean isFirstPageOnly() {
		return false;
	}

	protected boolean shouldExpireCache() {
		return false;
	}

	protected boolean isLoginRequired() {
		return false;
	}

	protected boolean needsLogin() {
		return false;
	}

	protected boolean isRetryEnabled() {
		return false;
	}

	protected boolean shouldRetry() {
		return false;
	}

	protected boolean isPreloadEnabled() {
		return false;
	}

	protected boolean isSelf() {
		return false;
	}

	protected boolean isOwner() {
		return false;
	}

	protected boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/** With true, a progress dialog stays on the calling activity while each request runs. */
	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	protected boolean allowEmpty() {
		return true;
	}

	protected boolean isTracked() {
		return false;
	}

	protected boolean shouldReportApm() {
		return false;
	}

	protected String getProtocolCode() {
		return "";
	}

	protected String getApmCode() {
		return "";
	}

	protected String getVersion() {
		return "";
	}

	protected String getApiVersion() {
		return "";
	}

	protected String getTypeCode() {
		return "";
	}

	protected boolean isSelfFirstPage() {
		return false;
	}

	protected boolean isAutoRetry() {
		return false;
	}

	protected boolean canUseCache() {
		return false;
	}

	protected boolean shouldShowCache() {
		return false;
	}

	protected boolean isNetworkAllowed() {
		return true;
	}

	protected boolean needCommonParams() {
		return true;
	}

	protected String getProtocolVersion() {
		return "";
	}

	protected String getReportVersion() {
		return "";
	}

	protected String getSubType() {
		return "";
	}

	protected String getApmTag() {
		return "";
	}

	protected boolean isRetryable() {
		return false;
	}

	protected void onRequestError(int errorCode) {
	}

	protected void reportRequestFailure(int errorCode) {
	}

	/** Reports a failed request's code; nothing by default. */
	protected void reportErrorCode(int code) {
	}

	/** Handles the HTTP status of a failed request: it is reported as the request's error code. */
	protected void handleStatus(int statusCode) {
		reportErrorCode(statusCode);
	}

	protected void handleResponseCode(int statusCode) {
		reportErrorCode(statusCode);
	}

	protected String getApmCategory() {
		return "";
	}

	protected String getApmAction() {
		return "";
	}

	protected ApmDataEnum getSecondaryApmEvent() {
		return null;
	}

	protected ApmDataEnum getApmType() {
		return null;
	}

	protected ApmDataEnum getApmDataEnum() {
		return null;
	}

	protected ApmDataEnum getApmDataType() {
		return null;
	}

	protected ApmDataEnum getApmData() {
		return null;
	}

	protected ApmDataEnum getPrimaryApmEvent() {
		return null;
	}

	protected boolean getApmFlag() {
		return isApmEnabled();
	}

	protected boolean isApmEnabled() {
		return getApmType() != null || getApmDataEnum() != null;
	}

	protected void reportApmError(int errorCode) {
	}

	/** True when answers of this request are written to the cache. */
	protected boolean cacheWrites() {
		return cacheEnabled || isCacheEnabled() || shouldCache() || isCacheable() || useCache() || enableCache()
				|| shouldSaveCache() || isSaveCache() || canUseCache();
	}

	/** True when this request is answered from the cache before the network. */
	protected boolean cacheReadsFirst() {
		return readCacheFirst() || shouldLoadCacheFirst() || isCacheFirst() || shouldUseCache();
	}

	// ---- sending ----

	public void setResponseHandler(ResponseHandler<?> handler) {
		this.responseHandler = handler;
	}

	public void setCallback(Object callback) {
		this.callback = callback;
		if (callback instanceof ResponseHandler) {
			this.responseHandler = (ResponseHandler<?>) callback;
		}
	}

	public Object getCallback() {
		return callback;
	}

	public <T> void executeRequest(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		execute(key, url, handler, listener);
	}

	/** Sets the handler a later request(key), loadCache(key) or execute(key) answers. */
	public void addCallback(ResponseHandler<?> handler) {
		setResponseHandler(handler);
	}

	/** Whether this request may answer from its cache; off unless a protocol turns it on. */
	protected boolean allowCache() {
		return false;
	}

	public <T> void request(ConfigKey key, String url, ResponseHandler<T> handler) {
		send(key, url, handler);
	}

	public <T> void request(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		this.callback = listener;
		send(key, url, handler);
	}

	public <T> void sendRequest(ConfigKey key, String url, ResponseHandler<T> handler) {
		send(key, url, handler);
	}

	public <T> void sendRequest(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		this.callback = listener;
		send(key, url, handler);
	}

	public <T> void execute(ConfigKey key, String url, ResponseHandler<T> handler) {
		send(key, url, handler);
	}

	public <T> void execute(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		this.callback = listener;
		send(key, url, handler);
	}

	/** Sends with the handler set before (setCallback or setResponseHandler) to the key's default address. */
	public void request(ConfigKey key) {
		send(key, defaultUrl(key), responseHandler);
	}

	/**
	 * Sends with the given handler to the address of the last request; before any, registers the
	 * handler of a request with its cache, which the setCacheKey(key) that follows sends.
	 */
	public <T> void request(ResponseHandler<T> handler) {
		if (lastKey == null && lastUrl == null) {
			sendReqConcurrenceCache(handler);
			return;
		}
		send(lastKey, lastUrl, handler);
	}

	/** The address of a key in the environment's table (the built-in defaults and any set since), or null. */
	protected static String defaultUrl(ConfigKey key) {
		return key == null ? null : KtvEnvironment.get(key.key);
	}

	/** With refresh false a cached answer is delivered first; the network is asked either way. */
	public <T> void request(ConfigKey key, String url, boolean refresh, ResponseHandler<T> handler) {
		if (!refresh) {
			deliverCache(key, url, handler);
		}
		send(key, url, handler);
	}

	/** Answers the handler set before from the cache of the key. */
	public void execute(ConfigKey key) {
		requestFromCache(key);
	}

	public <T> void requestWithCallback(ConfigKey key, String url, ResponseHandler<T> handler) {
		send(key, url, handler);
	}

	public <T> void requestWithCallback(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		this.callback = listener;
		send(key, url, handler);
	}

	/** Sends without a caller's listener; the handler still gets the answer. */
	public <T> void requestWithoutCallback(ConfigKey key, String url, ResponseHandler<T> handler) {
		send(key, url, handler);
	}

	public void requestWithoutCallback(ConfigKey key, String url) {
		send(key, url, null);
	}

	/** Answers the handler set before from the key's cache, or else sends to the key's default address. */
	public void requestWithCache(ConfigKey key) {
		requestWithCache(key, defaultUrl(key), responseHandler);
	}

	public <T> void requestWithCache(ConfigKey key, String url, ResponseHandler<T> handler) {
		if (!deliverCache(key, url, handler)) {
			send(key, url, handler);
		}
	}

	/** How long a cached answer stays usable, in milliseconds; 0 or less: no limit. */
	protected long getCacheExpireTime() {
		return 0;
	}

	/** Whether a cached answer shown first is refreshed from the network. */
	protected boolean isAutoRefresh() {
		return true;
	}

	private String cached(String entryKey) {
		long expire = getCacheExpireTime();
		synchronized (CACHE) {
			Long time = CACHE_TIMES.get(entryKey);
			if (expire > 0 && time != null && System.currentTimeMillis() - time > expire) {
				CACHE.remove(entryKey);
				CACHE_TIMES.remove(entryKey);
				return null;
			}
			return CACHE.get(entryKey);
		}
	}

	private static void putCache(String entryKey, String body) {
		synchronized (CACHE) {
			CACHE.put(entryKey, body);
			CACHE_TIMES.put(entryKey, System.currentTimeMillis());
		}
	}

	/** Answers the handler set before from the cache of the key; the listener is kept as the caller's. */
	public void loadCache(ConfigKey key, Object listener) {
		this.callback = listener;
		requestFromCache(key);
	}

	/**
	 * Answers only from the cache; without a cached answer the handler gets NO_CACHE on the main
	 * thread after this call returns, as a network answer comes.
	 */
	public <T> void requestFromCache(ConfigKey key, String url, final ResponseHandler<T> handler) {
		if (!deliverCache(key, url, handler) && handler != null) {
			HttpRequester.runOnMain(new Runnable() {
				@Override
				public void run() {
					handler.dispatchFail(0, ProtocolError.NO_CACHE.getMessage(), ProtocolError.NO_CACHE);
				}
			});
		}
	}

	public void requestFromCache(ConfigKey key) {
		requestFromCache(key, null, responseHandler);
	}

	/** Registers the handler that a later readCache answers. */
	public <T> void requestFromCache(ResponseHandler<T> handler) {
		this.responseHandler = handler;
	}

	/** Answers the handler set before (setCallback, setResponseHandler) from the cache of the key. */
	public void readCache(ConfigKey key) {
		requestFromCache(key);
	}

	public void loadSavedData(ConfigKey key) {
		requestFromCache(key);
	}

	/** Answers cacheCallback from the cache of the key. */
	public void requestCache(ConfigKey key) {
		requestFromCache(key, null, cacheCallback);
	}

	/** Registers the handler and the key without sending; a later request(handler) sends. */
	public void setConfigKey(ConfigKey key) {
		this.lastKey = key;
		this.lastUrl = defaultUrl(key);
	}

	/** Registers the handler set before and the key and delivers the key's cached answer, if any. */
	public void cacheKey(ConfigKey key) {
		setConfigKey(key);
		deliverCache(key, null, responseHandler);
	}

	/** The cached answer body of the key under the current parameters, or null. */
	public String getCachedResponse(ConfigKey key) {
		return cached(cacheEntry(key, null));
	}

	/** Sends to the key's default address with the handler set before. */
	public void load(ConfigKey key) {
		request(key);
	}

	public void requestByKey(ConfigKey key) {
		request(key);
	}

	public void requestByConfigKey(ConfigKey key) {
		request(key);
	}

	/**
	 * Registers the handler for a request that answers from the cache and the network at once;
	 * setHttpClientConfigKey then sends it.
	 */
	public <T> void sendReqConcurrenceCache(ResponseHandler<T> handler) {
		this.responseHandler = handler;
		this.concurrenceCache = true;
	}

	public void setHttpClientConfigKey(ConfigKey key) {
		if (concurrenceCache) {
			concurrenceCache = false;
			deliverCache(key, null, responseHandler);
		}
		send(key, defaultUrl(key), responseHandler);
	}

	public <T> void requestWithListener(ConfigKey key, String url, ResponseHandler<T> handler, Object listener) {
		this.callback = listener;
		send(key, url, handler);
	}

	/** Delivers the cached answer of the key to the handler set with setResponseHandler. */
	public void loadCache(ConfigKey key) {
		requestFromCache(key);
	}

	/** Writes an answer's data into the cache entry of the key, as request() would read it. */
	public void updateCacheData(ConfigKey key, String dataJson) {
		putCache(cacheEntry(key, null), "{\"status\":1,\"data\":" + dataJson + "}");
	}

	private <T> boolean deliverCache(ConfigKey key, String url, ResponseHandler<T> handler) {
		String cached;
		cached = cached(cacheEntry(key, url));
		if (cached == null || handler == null) {
			return false;
		}
		handler.handle(cached, true);
		return true;
	}

	private <T> void send(ConfigKey key, final String url, ResponseHandler<T> given) {
		if (given != null) {
			this.responseHandler = given;
		}
		// Sent without a handler: the one set before (setCallback, setResponseHandler) gets the answer.
		final ResponseHandler<?> handler = this.responseHandler;
		this.lastKey = key;
		this.lastUrl = url;
		if (cacheReadsFirst()) {
			deliverCache(key, url, handler);
		}
		final String entryKey = cacheEntry(key, url);
		final boolean writeCache = cacheWrites();
		final android.app.Dialog progress = showProgress && context instanceof android.app.Activity
				&& !((android.app.Activity) context).isFinishing()
				? android.app.ProgressDialog.show(context, "", "") : null;
		HttpRequester.enqueue(isPost() ? HttpRequester.POST : HttpRequester.GET, url, buildParams(), null, null, getHeaders(),
				new HttpRequester.Listener() {
					@Override
					public void onDone(HttpRequester.Response r) {
						if (progress != null && progress.isShowing()) {
							try {
								progress.dismiss();
							} catch (RuntimeException ignored) {
								// the activity's window is already gone
							}
						}
						if (!r.isSuccessful()) {
							if (handler != null) {
								handler.dispatchFail(r.status, r.failMessage(), ProtocolError.NETWORK_ERROR);
							}
							return;
						}
						String body = r.bodyString();
						if (writeCache) {
							try {
								if (handler != null) {
									handler.parse(body);
								}
								putCache(entryKey, body);
							} catch (ResponseHandler.ResponseException ignored) {
								// failed answers are not cached
							}
						}
						if (handler != null) {
							handler.handle(body, false);
						}
					}
				});
	}
}
