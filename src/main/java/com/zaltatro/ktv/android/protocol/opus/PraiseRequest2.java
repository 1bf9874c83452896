/*
 * Sends a video praise to the opusPraiseV2 URL with videoId and sourceId. The String overload
 * parses its text to a long and defers to the long overload. The long overload adds both
 * parameters and calls requestEntity, which sends them and passes the HashMap answer to success or
 * the error to fail.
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

import java.util.HashMap;

/**
 * Praises a video; the answer is the server's praise result map.
 */
public class PraiseRequest2 extends BaseProtocol {

	public interface Callback extends ProtocolListener<HashMap> {
	}

	public PraiseRequest2(Context context) {
		super(context);
	}

	/** The source id as the page keeps it (text); text that is no number counts as 0. */
	public void request(long videoId, String sourceId, ProtocolListener<HashMap> callback) {
		// Worked cases: " 42 " trims to 42 and null gives 0. "4.2", or a number beyond the long
		// range, throws NumberFormatException and gives 0, so the request is still sent.
		long source = 0;
		try {
			source = sourceId == null ? 0 : Long.parseLong(sourceId.trim());
		} catch (NumberFormatException e) {
			source = 0;
		}
		request(videoId, source, callback);
	}

	public void request(long videoId, long sourceId, ProtocolListener<HashMap> callback) {
		addParam("videoId", videoId);
		addParam("sourceId", sourceId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<HashMap> callback) {
		ConfigKey configKey = UrlConfigKeys.opusPraiseV2;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<HashMap>(HashMap.class) {
			@Override
			public void onSuccess(HashMap result, boolean fromCache) {
				// Without a listener the answer is dropped; the fromCache flag is never forwarded.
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
