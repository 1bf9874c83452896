/*
 * Performs the daily sign-in of one player and reports the SignFlowerResult. request adds the
 * playerId parameter, resolves the CONFIG_KEY address through ConfigUrls.getTaskUrl and sends the
 * call through BaseProtocol. The JSON callback decodes the answer and passes success or failure on
 * to the listener.
 */
package com.zaltatro.ktv.android.protocol.flower;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.SignFlowerResult;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Signs the player in for the day and collects the sign-in flowers.
 */
public class SignFlowerProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	static final ConfigKey CONFIG_KEY = KtvConfigKeys.rankPlayerSignFlower;

	public interface Callback extends ProtocolListener<SignFlowerResult> {
	}

	public SignFlowerProtocol(Context context) {
		super(context);
	}

	/**
	 * Takes any ProtocolListener rather than only Callback, which is what lets SignInRequest pass
	 * its SignInCallback here.
	 */
	public void request(long playerId, final ProtocolListener<SignFlowerResult> callback) {
		addParam("playerId", playerId);
		super.request(CONFIG_KEY, ConfigUrls.getTaskUrl(CONFIG_KEY), new JsonEntityCallback<SignFlowerResult>(SignFlowerResult.class) {
			@Override
			public void onSuccess(SignFlowerResult result, boolean fromCache) {
				// With a null listener the sign-in is still sent, but its result is discarded.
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
