/*
 * Fetches the chorus works tied to a player under the friendsChorusOpus key, from the network
 * through loadChorusOpus or from the cache through loadChorusOpusCached. Both add playerId and
 * wrap the caller's callback, so a null one is tolerated and only the parsed ChorusOpus is
 * forwarded.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.ChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ChorusOpusProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<ChorusOpus> {
	}

	public ChorusOpusProtocol(Context context) {
		super(context);
	}

	public void loadChorusOpus(int playerId, final Callback callback) {
		addParam("playerId", playerId);
		ConfigKey configKey = UrlConfigKeys.friendsChorusOpus;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {
			@Override
			public void onSuccess(ChorusOpus result, boolean changeState) {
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
	
	/**
	 * Needs no URL. The wrapped callback is passed to requestFromCache, and only afterwards is
	 * readCache called with the same key the network load uses.
	 */
	public void loadChorusOpusCached(int playerId, final Callback callback) {
		addParam("playerId", playerId);
		ConfigKey configKey = UrlConfigKeys.friendsChorusOpus;
		requestFromCache(new JsonEntityCallback<ChorusOpus>(ChorusOpus.class) {
			@Override
			public void onSuccess(ChorusOpus result, boolean changeState) {
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
		readCache(configKey);
	}

	@Override
	protected boolean isEnabled() {
		// Unlike the paged chorus protocols, which answer true only for page 1, this one reports
		// enabled for every call.
		return true;
	}
}
