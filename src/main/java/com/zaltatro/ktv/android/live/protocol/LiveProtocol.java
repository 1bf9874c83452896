package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Base of the live room requests that answer through a
 * {@link com.zaltatro.ktv.android.live.protocol.callback.RequestCallback}: the parsed entity goes
 * to success(Object), failures to fail(...).
 */
public class LiveProtocol extends BaseProtocol {

	/** Callback of a live request; success gets the request's entity. */
	public interface RequestCallback extends com.zaltatro.ktv.android.live.protocol.callback.RequestCallback {
	}

	/** Same as {@link RequestCallback}, under the name most requests use. */
	public interface Callback extends RequestCallback {
	}

	public LiveProtocol(Context context) {
		super(context);
	}

	public LiveProtocol() {
		super();
	}

	/**
	 * Sends the parameters added so far to the key's address and parses the answer as the given type.
	 */
	protected <T> void send(ConfigKey key, Class<T> type,
			final com.zaltatro.ktv.android.live.protocol.callback.RequestCallback callback) {
		super.request(key, ConfigUrls.getUrl(key), new ResponseHandler<T>(type) {
			@Override
			public void onSuccess(T result, boolean fromCache) {
				if (callback != null) {
					callback.success(result);
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.fail(errorCode, errorMessage, error);
				}
			}
		});
	}
}
