/*
 * Deletes one of the user's opuses. request adds opusId, and requestEntity sends it to
 * UrlConfigKeys.opusDelOpusV2 with the URL from ConfigUrls. The JSON answer is parsed as a Boolean
 * and reaches the listener's success, or the failure data reaches fail.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Deletes one of the user's opuses; the answer is whether it was deleted.
 */
public class DeleteOpusProtocol extends BaseProtocol {

	/**
	 * This listener takes Object, while Callback takes Boolean. Because request accepts
	 * ProtocolListener<? super Boolean>, either one can be passed.
	 */
	public interface DeleteOpusCallback extends ProtocolListener<Object> {
	}

	public interface Callback extends ProtocolListener<Boolean> {
	}

	public DeleteOpusProtocol(Context context) {
		super(context);
	}

	/**
	 * The wildcard lets a listener typed on Boolean or on any supertype of Boolean receive the
	 * result.
	 */
	public void request(long opusId, ProtocolListener<? super Boolean> callback) {
		addParam("opusId", opusId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super Boolean> callback) {
		ConfigKey configKey = UrlConfigKeys.opusDelOpusV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean result, boolean fromCache) {
				if (callback != null) {
					// If the parsed Boolean is null, success receives null, so callers should not
					// unbox it without checking. A null listener drops it.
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
