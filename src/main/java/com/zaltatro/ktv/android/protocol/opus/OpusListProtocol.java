/*
 * Loads pages of a player's works in two forms: requestOpusList parses into SGetOpusList_V2 and
 * loadOpusList into SGetOpusList. Both pick the own-list key only when a user is signed in and the
 * user id equals the requested player id, and use the other-player key otherwise. loadOpusList
 * also sends opusType and lets isForListen override that choice.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SGetOpusList;
import com.zaltatro.ktv.android.common.account.AccountManager;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusListProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SGetOpusList> {
	}

	public OpusListProtocol(Context context) {
		super(context);
	}

	/**
	 * Callback for the V2 list; it is separate from Callback because the parsed type differs.
	 */
	public interface OpusListCallback extends ProtocolListener<com.zaltatro.dto.sing.opus.SGetOpusList_V2> {
	}

	/** A page of a player's works in the v2 form (the signed-in user's own list, else another player's). */
	public void requestOpusList(int playerId, int page, int pageSize, final OpusListCallback callback) {
		addParam("playerId", playerId);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey = UrlConfigKeys.opusMyOpusListV2;
		// For example, a signed-in user with id 7 asking for player 7 keeps opusMyOpusListV2,
		// while player 8 or any signed-out request uses opusOtherPlayerOpusListV2.
		if (!AccountManager.isLogin() || AccountManager.getUserId() != playerId) {
			configKey = UrlConfigKeys.opusOtherPlayerOpusListV2;
		}
		request(configKey, ConfigKeyHelper.resolve(configKey),
				new JsonEntityCallback<com.zaltatro.dto.sing.opus.SGetOpusList_V2>(com.zaltatro.dto.sing.opus.SGetOpusList_V2.class) {
					@Override
					public void onSuccess(com.zaltatro.dto.sing.opus.SGetOpusList_V2 result, boolean changeState) {
						if (callback != null) {
							callback.onSuccess(result);
						}
					}

					@Override
					public void onFail(int code, String message, ProtocolError error) {
						if (callback != null) {
							callback.onFail(code, message, error);
						}
					}
				});
	}

	/**
	 * A null callback drops both outcomes, and only the parsed result is forwarded.
	 */
	public void loadOpusList(int playerId, int opusType, int page, int pageSize, boolean isForListen, final Callback callback) {
		addParam("playerId", playerId);
		addParam("opusType", opusType);
		addParam("page", page);
		addParam("pageSize", pageSize);
		ConfigKey configKey = UrlConfigKeys.opusMyOpusListV2;
		if (!AccountManager.isLogin() || AccountManager.getUserId() != playerId) {
			configKey = UrlConfigKeys.opusOtherPlayerOpusListV2;
		}
		// Checked last, so it wins over the login test: with isForListen true the key is
		// opus8GetMyOpusListForListen even for another player's id.
		if (isForListen) {
			configKey = UrlConfigKeys.opus8GetMyOpusListForListen;
		}
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<SGetOpusList>(SGetOpusList.class) {
			@Override
			public void onSuccess(SGetOpusList result, boolean changeState) {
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
