/*
 * Loads one page of hot chorus works keyed by opus8HotChorus, either from the network through
 * loadChorusOpusPage or from a cached copy through loadChorusOpusPageCached. Both paths add the
 * same pageSize and page parameters and record the page in a field. isEnabled reads that field, so
 * the protocol reports itself enabled only for the first page.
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

public class ChorusOpusPageProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<ChorusOpus> {
	}

	public ChorusOpusPageProtocol(Context context) {
		super(context);
	}

	/**
	 * Last page number passed to either load method; it is 0 until one of them runs.
	 */
	private int page;

	public void loadChorusOpusPage(int pageSize, int page, final Callback callback) {
		addParam("pageSize", pageSize);
		addParam("page", page);
		this.page = page;
		ConfigKey configKey = UrlConfigKeys.opus8HotChorus;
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
	 * Builds the same parameters as the network path but resolves no URL. The wrapped callback
	 * goes to requestFromCache first, and readCache then runs with the opus8HotChorus key.
	 */
	public void loadChorusOpusPageCached(int pageSize, int page, final Callback callback) {
		addParam("pageSize", pageSize);
		addParam("page", page);
		this.page = page;
		ConfigKey configKey = UrlConfigKeys.opus8HotChorus;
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
		// For example, page 1 gives true, while page 2 or the untouched 0 gives false.
		return page == 1;
	}
}
