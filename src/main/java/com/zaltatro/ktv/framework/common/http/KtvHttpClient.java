/*
 * Queues requests through the inherited sender and hands each finished Response to one of several
 * callback shapes: text bodies for the Callback, StringCallback, ResponseCallback and
 * ResultCallback forms, raw bytes with headers for the entity forms. Most requests read the shared
 * method field, so a setRequestMode-style call changes every later request until it is set again.
 * The entity posts switch that field to POST only around their own enqueue and then put it back.
 * requestSync is the blocking path and picks its method from its own flag.
 */
package com.zaltatro.ktv.framework.common.http;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.network.protocol.ProtocolHelper;
import com.zaltatro.common.network.request.RequestMethod;
import com.zaltatro.ktv.framework.common.http.callback.ByteResponseCallback;
import com.zaltatro.ktv.framework.common.http.handler.AsyncResponseHandler;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.Map;

/**
 * The client protocols use for requests whose answer they parse themselves: string, byte and
 * entity requests, a switchable GET/POST mode, extra headers, and a blocking variant.
 */
public class KtvHttpClient extends HttpRequester {

	public interface Callback {
		void onSuccess(int statusCode, String content);

		/**
		 * A callback that keeps this default ignores failures.
		 */
		default void onFailure(int errorCode, String content) {
		}
	}

	/**
	 * On a failure both onFailure and onFail are called, in that order, so an implementation that
	 * overrides both hears each failure twice.
	 */
	public interface StringCallback {
		void onSuccess(int statusCode, String content);

		default void onFailure(int errCode, String desc) {
		}

		default void onFail(int errCode, String desc) {
		}
	}

	public interface ResponseCallback {
		void onResponse(int statusCode, String content);

		default void onError(int errorCode, String msg) {
		}
	}

	public interface ResultCallback {
		void onSuccess(int code, String response);

		void onFailure(int code, String message);
	}

	/** Byte answers; a caller overrides the form with or without headers. */
	public interface BytesCallback {
		/**
		 * The entity requests call this header form; unless it is overridden it drops the headers
		 * and forwards to the two-argument form, so overriding either one is enough.
		 */
		default void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			onSuccess(statusCode, responseBody);
		}

		default void onSuccess(int statusCode, byte[] responseBody) {
		}

		/**
		 * Failures follow the same chain down to onFail.
		 */
		default void onFailure(int statusCode, Header[] headers, String errMsg) {
			onFail(statusCode, errMsg);
		}

		default void onFail(int statusCode, String errorMsg) {
		}
	}

	/** The answer of a blocking request; getData is its body. */
	public static class RawResponse extends com.zaltatro.ktv.framework.common.net.http.RawResponse {

		public RawResponse(int statusCode, Header[] headers, byte[] data) {
			super(statusCode, headers, data);
		}

		public byte[] getData() {
			return getBody();
		}
	}

	public void setRequestMode(com.zaltatro.common.network.request.RequestMode mode) {
		setMethod(isPost(mode) ? POST : GET);
	}

	public void setRequestMode(com.zaltatro.common.network.mode.RequestMode mode) {
		setMethod(isPost(mode) ? POST : GET);
	}

	public void setRequestMethod(RequestMethod requestMethod) {
		setMethod(isPost(requestMethod) ? POST : GET);
	}

	/**
	 * Only the protocol helper's POST mode selects POST; any other number selects GET.
	 */
	public void setNetworkMode(int mode) {
		setMethod(mode == ProtocolHelper.PROTOCOL_HTTP_MODE_POST ? POST : GET);
	}

	/**
	 * A mode whose text, upper-cased, begins with the POST constant picks POST; null and anything
	 * else pick GET.
	 */
	private static boolean isPost(Object mode) {
		return mode != null && String.valueOf(mode).toUpperCase().startsWith(POST);
	}

	public void request(ConfigKey key, String url, Map<String, ?> params, final Callback callback) {
		// A null callback still sends the request; its answer is then dropped.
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

	public void request(ConfigKey key, String url, Map<String, ?> params, final StringCallback callback) {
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
					callback.onFail(r.status, r.failMessage());
				}
			}
		});
	}

	public void get(ConfigKey key, String url, Map<String, ?> params, final ResponseCallback callback) {
		// Always GET, whatever mode was set; the shared method field is neither read nor changed.
		enqueue(GET, url, params, null, null, headers, new Listener() {
			@Override
			public void onDone(Response r) {
				if (callback == null) {
					return;
				}
				if (r.isSuccessful()) {
					callback.onResponse(r.status, r.bodyString());
				} else {
					callback.onError(r.status, r.failMessage());
				}
			}
		});
	}

	public void requestBankBranch(ConfigKey key, String url, Map<String, ?> params, final ResultCallback callback) {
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

	public void requestEntity(ConfigKey key, String url, HttpEntity entity, final BytesCallback callback) {
		// Successful answers pass the raw body bytes and headers, failures the status, headers and
		// failure message.
		sendEntity(url, entity, new Listener() {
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

	public void postEntity(ConfigKey key, String url, HttpEntity entity, final BytesCallback callback) {
		// sendEntity reads the shared method field when it enqueues, so POST is set just for that
		// call, and the finally puts the old method back even if enqueueing throws; a previous
		// method other than POST comes back as GET.
		boolean wasPost = POST.equals(method);
		setMethod(POST);
		try {
			requestEntity(key, url, entity, callback);
		} finally {
			setMethod(wasPost ? POST : GET);
		}
	}

	/**
	 * Same switch and restore as postEntity, with the answer going to the handler.
	 */
	public void post(ConfigKey key, String url, HttpEntity entity, final AsyncResponseHandler handler) {
		boolean wasPost = POST.equals(method);
		setMethod(POST);
		try {
			sendEntity(url, entity, new Listener() {
				@Override
				public void onDone(Response r) {
					if (handler == null) {
						return;
					}
					if (r.isSuccessful()) {
						handler.onSuccess(r.status, r.headers, r.body);
					} else {
						handler.onFailure(r.status, r.headers, r.failMessage());
					}
				}
			});
		} finally {
			setMethod(wasPost ? POST : GET);
		}
	}

	public void post(ConfigKey key, String url, HttpEntity entity, final ByteResponseCallback callback) {
		boolean wasPost = POST.equals(method);
		setMethod(POST);
		try {
			sendEntity(url, entity, new Listener() {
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
		} finally {
			setMethod(wasPost ? POST : GET);
		}
	}

	/**
	 * Sends and waits; meant for worker threads. With post true the parameters go form-encoded in
	 * the body, otherwise in the query.
	 */
	public RawResponse requestSync(boolean post, ConfigKey key, String url, Map<String, ?> params) {
		// Uses its own post flag instead of the shared method field, which stays as it was; the
		// shared headers still go along.
		Response r = execute(post ? POST : GET, url, params, null, null, headers);
		return new RawResponse(r.status, r.headers, r.body);
	}

	/**
	 * Sends the entity's bytes as the body, with no parameters.
	 */
	private void sendEntity(String url, HttpEntity entity, Listener listener) {
		byte[] body = null;
		String type = null;
		if (entity != null) {
			try {
				// The whole entity is read into memory here; if reading fails, an empty body is
				// still sent.
				body = EntityUtils.toByteArray(entity);
			} catch (IOException e) {
				body = new byte[0];
			}
			// An entity without a content type sends none, and a null entity sends neither body
			// nor type.
			if (entity.getContentType() != null) {
				type = entity.getContentType().getValue();
			}
		}
		enqueue(method, url, null, body, type, headers, listener);
	}
}
