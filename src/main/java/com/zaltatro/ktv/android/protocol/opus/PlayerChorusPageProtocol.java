/*
 * Loads one page of a player's chorus works under the opus8GetChorusJoinmeOpusList key, from the
 * network through loadPlayerChorusPage or from the cache through loadPlayerChorusPageCached. Both
 * add pageSize, page and playerId and remember the page. isEnabled checks that page, so the
 * protocol counts as enabled only for page 1.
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

public class PlayerChorusPageProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<ChorusOpus> {
	}

	public PlayerChorusPageProtocol(Context context) {
		super(context);
	}

	/**
	 * Set by both load methods before anything is sent; it stays 0 until the first call.
	 */
	private int page;

	public void loadPlayerChorusPage(int playerId, int page, int pageSize, final Callback callback) {
		addParam("pageSize", pageSize);
		addParam("page", page);
		addParam("playerId", playerId);
		this.page = page;
		ConfigKey configKey = UrlConfigKeys.opus8GetChorusJoinmeOpusList;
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
	 * Resolves no URL. The wrapped callback is given to requestFromCache, and then readCache is
	 * called with the same key as the network load.
	 */
	public void loadPlayerChorusPageCached(int playerId, int page, int pageSize, final Callback callback) {
		addParam("pageSize", pageSize);
		addParam("page", page);
		addParam("playerId", playerId);
		this.page = page;
		ConfigKey configKey = UrlConfigKeys.opus8GetChorusJoinmeOpusList;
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
		// For example, page 1 yields true, while page 3 or the initial 0 yields false.
		return page == 1;
	}
}
