/*
 * Posts a videoId to the ktv.video.url.del_video endpoint and parses the JSON answer as a Boolean.
 * The listener type ProtocolListener<? super Boolean> accepts both a Callback, which is a listener
 * of Object, and a listener of Boolean.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Deletes one of the user's videos; the answer is whether it was deleted.
 */
public class DeleteVideoProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.video.url.del_video");

	/**
	 * Typed on Object, which the wildcard in request accepts.
	 */
	public interface Callback extends ProtocolListener<Object> {
	}

	public DeleteVideoProtocol(Context context) {
		super(context);
	}

	/**
	 * The wildcard lets request take a listener of Boolean or of any supertype of Boolean.
	 */
	public void request(long videoId, ProtocolListener<? super Boolean> callback) {
		// videoId is added before requestEntity sends the request.
		addParam("videoId", videoId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super Boolean> callback) {
		ConfigKey configKey = CONFIG_KEY;
		// Boolean.class makes the answer arrive as a Boolean, and fromCache is dropped.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean result, boolean fromCache) {
				// A null listener is allowed, and the answer is then discarded.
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
