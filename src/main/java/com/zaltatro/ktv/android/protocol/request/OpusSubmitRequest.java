package com.zaltatro.ktv.android.protocol.request;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.StringResponseHandler;

/**
 * Tells the server which user (id and signature) an opus link came from, with its media type and
 * module. Nothing is done with the answer.
 */
public class OpusSubmitRequest extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.common.url.opus_submit");

	public OpusSubmitRequest(Context context) {
		super(context);
	}

	public void send(String userId, String userSign, int mediaType, int moduleId) {
		addParam("userId", userId);
		addParam("userSign", userSign);
		addParam("mediaType", mediaType);
		addParam("moduleId", moduleId);
		requestWithoutCallback(CONFIG_KEY, ConfigUrls.getUrl(CONFIG_KEY), new StringResponseHandler() {
		});
	}
}
