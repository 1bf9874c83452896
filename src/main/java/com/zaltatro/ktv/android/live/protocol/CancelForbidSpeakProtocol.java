/*
 * Sends the player id to the URL configured for the resume-chat key and hands the parsed
 * ResultEntity, or the failure details, to the callback. A null callback drops the outcome. Unlike
 * the forbid request, no room id is sent.
 */
package com.zaltatro.ktv.android.live.protocol;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;
import com.zaltatro.ktv.android.live.enitity.ResultEntity;

/**
 * Gives a player back the right to chat in the anchor's room (result 1: done).
 */
public class CancelForbidSpeakProtocol extends BaseProtocol {

	/**
	 * Fixes ProtocolListener's result type to ResultEntity so callers need not repeat it.
	 */
	public interface Callback extends ProtocolListener<ResultEntity> {
	}

	public CancelForbidSpeakProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, final Callback callback) {
		// The parameter is added before super.request, which sends the call.
		addParam("playerId", playerId);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlResumeChatRight;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<ResultEntity>(ResultEntity.class) {
			@Override
			public void onSuccess(ResultEntity result, boolean fromCache) {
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
