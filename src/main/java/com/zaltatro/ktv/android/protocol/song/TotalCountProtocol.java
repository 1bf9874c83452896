/*
 * Fetches cover opus counts for one page. request sets the page and calls requestEntity, which
 * resolves the class's own ConfigKey through ConfigUrls.getUrl. requestEntity gives BaseProtocol a
 * JsonEntityCallback for CoverOpusList, and the result goes to the listener's success or fail.
 */
package com.zaltatro.ktv.android.protocol.song;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.CoverOpusList;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the cover opus counts of a page; the answer reaches the callback as a CoverOpusList.
 */
public class TotalCountProtocol extends BaseProtocol {

	/** The request's address key; its URL comes from the environment table. */
	private static final ConfigKey CONFIG_KEY = new ConfigKey("ktv.song.url.cover_opus_total_count");

	public interface TotalCountCallback extends ProtocolListener<Object> {
	}

	public TotalCountProtocol(Context context) {
		super(context);
	}

	/**
	 * The wildcard ? super CoverOpusList lets a ProtocolListener<Object>, such as
	 * TotalCountCallback, be passed as well as one typed to CoverOpusList.
	 */
	public void request(int page, ProtocolListener<? super CoverOpusList> callback) {
		addParam("page", page);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super CoverOpusList> callback) {
		// The key is a static built from a fixed string, not one of the KtvConfigKeys constants
		// that the other requests use.
		ConfigKey configKey = CONFIG_KEY;
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<CoverOpusList>(CoverOpusList.class) {
			@Override
			public void onSuccess(CoverOpusList result, boolean fromCache) {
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
