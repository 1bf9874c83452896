/*
 * Asks for a player's unread chorus data: loadUnreadChorus sends playerId to the
 * opusGetChorusJoinmeUnread key and parses the reply into JoinMeChorusUnReadData.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.JoinMeChorusUnReadData;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class UnreadChorusProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<JoinMeChorusUnReadData> {
	}

	public UnreadChorusProtocol(Context context) {
		super(context);
	}

	/**
	 * Goes to the network on every call and has no cached variant, unlike the chorus page loaders.
	 * A null callback drops both outcomes.
	 */
	public void loadUnreadChorus(int playerId, final Callback callback) {
		addParam("playerId", playerId);
		ConfigKey configKey = UrlConfigKeys.opusGetChorusJoinmeUnread;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<JoinMeChorusUnReadData>(JoinMeChorusUnReadData.class) {
			@Override
			public void onSuccess(JoinMeChorusUnReadData result, boolean changeState) {
				if (callback != null)
					callback.onSuccess(result);
			}

			// Failures are relayed with their code, message and ProtocolError as received.
			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}
}
