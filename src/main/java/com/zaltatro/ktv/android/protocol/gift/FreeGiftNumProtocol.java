/*
 * Queries the free gift count for a player. request stores the playerId parameter and then calls
 * requestEntity, which resolves the giftFreeGiftQuery address through ConfigUrls.getUrl and sends
 * the call through BaseProtocol. The JSON callback decodes a FreeGiftNumList and forwards success
 * or failure to the listener when it is not null.
 */
package com.zaltatro.ktv.android.protocol.gift;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.gift.FreeGiftNumList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks how many free gifts a player has.
 */
public class FreeGiftNumProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<FreeGiftNumList> {
	}

	public FreeGiftNumProtocol(Context context) {
		super(context);
	}

	public void request(int playerId, ProtocolListener<FreeGiftNumList> callback) {
		addParam("playerId", playerId);
		// The parameter is added first so that it is in place when requestEntity issues the call.
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<FreeGiftNumList> callback) {
		ConfigKey configKey = UrlConfigKeys.giftFreeGiftQuery;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<FreeGiftNumList>(FreeGiftNumList.class) {
			@Override
			public void onSuccess(FreeGiftNumList result, boolean fromCache) {
				// A null listener lets the query run with its answer dropped.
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
