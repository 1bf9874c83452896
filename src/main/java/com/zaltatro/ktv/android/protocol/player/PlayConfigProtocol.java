/*
 * Requests the playback configuration for a device from the common service and delivers a
 * PlayConfig. loadPlayConfig puts brand, model, version, type, player id and SDK version into the
 * base parameters and gives the inherited request a ResponseHandler that forwards success or
 * failure only when a callback exists. requestPlayConfig makes the same call but adapts a
 * PlayConfigResponse listener into a PlayConfigCallback, so listener-style callers get
 * success(result) or fail(...).
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.PlayConfig;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class PlayConfigProtocol extends BaseProtocol {

	public PlayConfigProtocol(Context context) {
		super(context);
	}

	public void loadPlayConfig(String brand, String model, String version,
			int type, long playerId, final PlayConfigCallback callback) {
		// Parameters are added before request is called, so they are in place when the request is
		// built.
		addParam("brand", brand);
		addParam("model", model);
		addParam("version", version);
		addParam("type", type);
		addParam("playerId", playerId);
		// sdkVer is read from the running device, unlike the other values, which the caller
		// supplies.
		addParam("sdkVer", DisplayUtils.getSdkVersion());

		ConfigKey key = KtvConfigKeys.commonPlayOffset;
		super.request(key, ConfigUrls.getCommonUrl(key),
				new ResponseHandler<PlayConfig>(PlayConfig.class) {

					// The notModified flag is dropped; the callback receives only the data.
					@Override
					public void onSuccess(PlayConfig data, boolean notModified) {
						if (callback != null) {
							callback.onSuccess(data);
						}
					}

					public void onFailure(int errorCode, String errorMsg,
							ProtocolError error) {
						if (callback != null) {
							callback.onFailure(errorCode, errorMsg, error);
						}
					}
				});

	}

	/**
	 * Only fixes the callback's result type to PlayConfig.
	 */
	public interface PlayConfigCallback extends ProtocolCallback<PlayConfig> {

	}

	/** Receives the PlayConfig through success, or the failure. */
	public interface PlayConfigResponse extends ProtocolListener<Object> {
	}

	/** loadPlayConfig with a PlayConfigResponse. */
	public void requestPlayConfig(String brand, String model, String version,
			int type, long playerId, final PlayConfigResponse response) {
		// A null response still sends the request; the result is then discarded by the null checks
		// below.
		loadPlayConfig(brand, model, version, type, playerId, new PlayConfigCallback() {
			@Override
			public void onSuccess(PlayConfig result) {
				if (response != null) {
					response.success(result);
				}
			}

			@Override
			public void onFailure(int errorCode, String errorMessage, ProtocolError error) {
				if (response != null) {
					response.fail(errorCode, errorMessage, error);
				}
			}
		});
	}

}
