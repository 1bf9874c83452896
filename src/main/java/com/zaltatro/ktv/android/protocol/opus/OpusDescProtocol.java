/*
 * Sends a new description for an opus. updateOpusDesc posts the opus id, the description text and
 * the given player id as opusPlayerId under the opusForwardV2 key, and expects a Boolean back.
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

public class OpusDescProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<Boolean> {
	}

	public OpusDescProtocol(Context context) {
		super(context);
	}

	/**
	 * The description is sent as passed, with no trimming or null check. A null callback drops
	 * both outcomes.
	 */
	public void updateOpusDesc(int playerId, long opusId, String opusDesc, final Callback callback) {
		addParam("opusId", opusId);
		addParam("opusDesc", opusDesc);
		// The playerId argument goes out under the name opusPlayerId, not playerId as in the other
		// protocols here.
		addParam("opusPlayerId", playerId);

		ConfigKey configKey = UrlConfigKeys.opusForwardV2;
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
