/*
 * Fetches the screen-mirroring configuration from the song service for the current user and
 * device. Unlike the play-config request, it gathers every parameter itself: the user id as
 * playerId, model, brand, app version code and SDK version. Model and brand pass through
 * DisplayUtils.formatParam before they are added. The response handler forwards the
 * TvProjectionConfig or the failure to the callback when one is given.
 */
package com.zaltatro.ktv.android.protocol.player;

import android.content.Context;
import android.os.Build;

import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.common.utils.DisplayUtils;
import com.zaltatro.dto.sing.scommon.TvProjectionConfig;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.common.user.UserManager;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.ProtocolCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ResponseHandler;

public class TvProjectionConfigProtocol extends BaseProtocol {

	public TvProjectionConfigProtocol(Context context) {
		super(context);
	}

	public void loadTvProjectionConfig(
			final TvProjectionConfigCallback callback) {
		long playerId = UserManager.getUserId();
		String model = DisplayUtils.getModel();
		// A null Build.BRAND becomes an empty string, so formatParam is never handed null.
		String brand = Build.BRAND != null ? Build.BRAND : "";
		// The version code is sent as text, for example 123 becomes "123".
		String version = String.valueOf(DisplayUtils.getVersionCode(KGCommonApplication
				.getContext()));
		String decModel = DisplayUtils.formatParam(model);
		String decBrand = DisplayUtils.formatParam(brand);

		addParam("brand", decBrand);
		addParam("model", decModel);
		addParam("version", version);
		addParam("playerId", playerId);
		addParam("sdkVer", DisplayUtils.getSdkVersion());

		ConfigKey key = KtvConfigKeys.songUrlGetScreenMirror;
		super.request(key, ConfigUrls.getSongUrl(key),
				new ResponseHandler<TvProjectionConfig>(TvProjectionConfig.class) {

					// notModified is ignored; only the config object reaches the callback.
					@Override
					public void onSuccess(TvProjectionConfig data,
							boolean notModified) {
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
	 * Only fixes the callback's result type to TvProjectionConfig.
	 */
	public interface TvProjectionConfigCallback extends
			ProtocolCallback<TvProjectionConfig> {

	}
	
}
