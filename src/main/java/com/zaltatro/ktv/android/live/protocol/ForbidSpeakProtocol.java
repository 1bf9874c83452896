/*
 * Sends the player id, room id and type to the configured ban URL and hands the parsed
 * ResultEntity, or the failure details, to the callback. type is passed through unchanged. A null
 * callback drops the outcome.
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
 * Forbids a player to chat in a live room.
 */
public class ForbidSpeakProtocol extends BaseProtocol {

	/**
	 * Fixes ProtocolListener's result type to ResultEntity.
	 */
	public interface Callback extends ProtocolListener<ResultEntity> {
	}

	public ForbidSpeakProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, int roomId, int type, final Callback callback) {
		// All three parameters are added before super.request sends the call.
		addParam("playerId", playerId);
		addParam("roomId", roomId);
		addParam("type", type);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlBanPlayer;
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
