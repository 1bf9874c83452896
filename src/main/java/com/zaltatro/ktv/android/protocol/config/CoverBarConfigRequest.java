/*
 * Fetches the cover bar configuration for a scene type. Both public entry points add the same
 * "type" parameter and share requestEntity. requestEntity sends the request to the URL looked up
 * for CONFIG_KEY and forwards the parsed CoverBarConfig, or the failure, to the listener's success
 * or fail form.
 */
package com.zaltatro.ktv.android.protocol.config;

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
public class CoverBarConfigRequest extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.song.url.get_cover_bar_config");

	public interface Callback extends ProtocolListener<CoverBarConfig> {
	}

	/**
	 * Same shape as Callback; either interface, or any ProtocolListener of CoverBarConfig, may be
	 * passed to request or requestConfig.
	 */
	public interface ConfigCallback extends ProtocolListener<CoverBarConfig> {
	}

	public CoverBarConfigRequest(Context context) {
		super(context);
	}

	public void request(int type, ProtocolListener<CoverBarConfig> callback) {
		addParam("type", type);
		requestEntity(callback);
	}

	public void requestConfig(int type, ProtocolListener<CoverBarConfig> callback) {
		addParam("type", type);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<CoverBarConfig> callback) {
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<CoverBarConfig>(CoverBarConfig.class) {
			@Override
			public void onSuccess(CoverBarConfig result, boolean fromCache) {
				if (callback != null) {
					// Calls the success form; a listener that declares only onSuccess or onResult
					// still receives it through the default's lookup.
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
