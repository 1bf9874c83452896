/*
 * Checks a player's certification in a live room by playerId and roomId and hands the parsed
 * UserAuthInfo to an optional Callback. It parses with a ResponseHandler instead of a
 * JsonEntityCallback and takes the address of liveroomUrlCheckPlayerCertificationInfo from
 * ConfigUrls.getUrl.
 */
package com.zaltatro.ktv.android.protocol.errors;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.scommon.UserAuthInfo;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

/**
 * Asks for a player's certification in a live room: the auth badges and whether the player is
 * forbidden to speak there.
 */
public class UserAuthInfoProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<UserAuthInfo> {
	}

	public UserAuthInfoProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, int roomId, final Callback callback) {
		addParam("playerId", playerId);
		addParam("roomId", roomId);
		ConfigKey configKey = KtvConfigKeys.liveroomUrlCheckPlayerCertificationInfo;
		super.request(configKey, ConfigUrls.getUrl(configKey), new ResponseHandler<UserAuthInfo>(UserAuthInfo.class) {
			@Override
			public void onSuccess(UserAuthInfo result, boolean fromCache) {
				// A null callback means the answer is dropped. The listener methods called are
				// success and fail, not onSuccess and onFail.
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
