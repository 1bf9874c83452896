/*
 * Fetches the cover bar configuration as a CoverBarConfig. send and request both end in
 * requestEntity; request first adds a "type" parameter, while send adds none. requestEntity issues
 * the request under the cover-bar key, taking its URL from ConfigUrls. It hands the result to the
 * listener's success and a failure to fail.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.CoverBarConfig;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the cover bar configuration (download guide and tips) of a scene.
 */
public class CoverBarRequest extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.song.url.get_cover_bar_config");

	public interface Callback extends ProtocolListener<CoverBarConfig> {
	}

	public interface CoverBarCallback extends ProtocolListener<Object> {
	}

	public CoverBarRequest(Context context) {
		super(context);
	}

	/**
	 * Any listener typed on CoverBarConfig or a supertype fits, so both Callback and
	 * CoverBarCallback (typed on Object) can be passed here.
	 */
	public void send(ProtocolListener<? super CoverBarConfig> callback) {
		requestEntity(callback);
	}

	public void request(int type, ProtocolListener<? super CoverBarConfig> callback) {
		addParam("type", type);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super CoverBarConfig> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<CoverBarConfig>(CoverBarConfig.class) {
			@Override
			public void onSuccess(CoverBarConfig result, boolean fromCache) {
				// A null listener is allowed, and fromCache is not forwarded.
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
