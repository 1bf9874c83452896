/*
 * Posts a videoId to the ktv.video.url.praise_state endpoint and parses the answer into a raw
 * HashMap, which goes to the listener unchanged. The map's keys are whatever the server returns.
 */
package com.zaltatro.ktv.android.protocol.video;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

import java.util.HashMap;

/**
 * Asks whether the user has praised a video; the answer is the server's state map.
 */
public class PraiseStateProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.video.url.praise_state");

	/**
	 * Uses the raw HashMap type, so the listener works with untyped keys and values.
	 */
	public interface Callback extends ProtocolListener<HashMap> {
	}

	public PraiseStateProtocol(Context context) {
		super(context);
	}

	public void request(long videoId, ProtocolListener<HashMap> callback) {
		// videoId is added before requestEntity sends the request.
		addParam("videoId", videoId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<HashMap> callback) {
		ConfigKey configKey = CONFIG_KEY;
		// Raw HashMap.class leaves keys and values untyped, so callers cast what they read.
		// fromCache is dropped.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<HashMap>(HashMap.class) {
			@Override
			public void onSuccess(HashMap result, boolean fromCache) {
				// A null listener is allowed, and the map is then discarded.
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
