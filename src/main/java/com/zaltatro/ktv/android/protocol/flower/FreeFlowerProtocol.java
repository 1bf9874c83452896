package com.zaltatro.ktv.android.protocol.flower;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.main.FreeFlowerEntity;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Loads the player's sign-in state: the day reached, whether today is signed and the flowers of
 * today and tomorrow.
 */
public class FreeFlowerProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	static final ConfigKey CONFIG_KEY = KtvConfigKeys.rankPlayerFreeFlower;

	public interface Callback extends ProtocolListener<FreeFlowerEntity> {
	}

	public FreeFlowerProtocol(Context context) {
		super(context);
	}

	public void request(long playerId, final ProtocolListener<FreeFlowerEntity> callback) {
		addParam("playerId", playerId);
		super.request(CONFIG_KEY, ConfigUrls.getTaskUrl(CONFIG_KEY), new JsonEntityCallback<FreeFlowerEntity>(FreeFlowerEntity.class) {
			@Override
			public void onSuccess(FreeFlowerEntity result, boolean fromCache) {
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
