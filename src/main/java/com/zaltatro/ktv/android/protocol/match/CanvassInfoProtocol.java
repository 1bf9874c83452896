/*
 * Fetches one player's canvass records. request adds the playerId parameter on this instance, then
 * requestEntity calls the URL resolved from CONFIG_KEY. The body is decoded as CanvassInfoList and
 * forwarded to the listener through success, or the error through fail.
 */
package com.zaltatro.ktv.android.protocol.match;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.match.CanvassInfoList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for a player's canvass (vote gathering) records in the contest.
 */
public class CanvassInfoProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.competition.url.get_canvass_info");

	/**
	 * A named listener type with no methods of its own.
	 */
	public interface Callback extends ProtocolListener<CanvassInfoList> {
	}

	public CanvassInfoProtocol(Context context) {
		super(context);
	}

	public void request(long playerId, ProtocolListener<CanvassInfoList> callback) {
		// The parameter is added to this instance rather than passed to requestEntity, so it must
		// be set before that call.
		addParam("playerId", playerId);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<CanvassInfoList> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<CanvassInfoList>(CanvassInfoList.class) {
			@Override
			public void onSuccess(CanvassInfoList result, boolean fromCache) {
				// A null listener drops both outcomes; the fromCache flag is not forwarded.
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
