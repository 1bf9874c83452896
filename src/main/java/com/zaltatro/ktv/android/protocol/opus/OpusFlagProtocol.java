/*
 * Sends one opus id to the opusDelOpusV2 key and hands the Boolean reply, or the failure code,
 * message and error, to the caller's callback.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusFlagProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<Boolean> {
	}

	public OpusFlagProtocol(Context context) {
		super(context);
	}

	/**
	 * opusId is the only parameter. A null callback is allowed, and then the reply is discarded;
	 * the changeState flag from the JSON callback is never passed on.
	 */
	public void queryOpusFlag(long opusId, final Callback callback) {
		addParam("opusId", opusId);
		ConfigKey configKey = UrlConfigKeys.opusDelOpusV2;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<Boolean>(Boolean.class) {
			@Override
			public void onSuccess(Boolean result, boolean changeState) {
				if (callback != null)
					callback.onSuccess(result);
			}
			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}
}
