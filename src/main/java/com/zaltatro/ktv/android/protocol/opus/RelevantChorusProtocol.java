/*
 * Loads a page of chorus works related to an opus and a player from the opus8RelevantChorusCdn
 * key, parsed as RelevantChorusOpus.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.RelevantChorusOpus;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class RelevantChorusProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<RelevantChorusOpus> {
	}

	public RelevantChorusProtocol(Context context) {
		super(context);
	}

	/**
	 * playerId, opusId and page are sent as given. A null callback discards the result and the
	 * failure, and changeState is not forwarded.
	 */
	public void loadRelevantChorus(int playerId, long opusId, int page, final Callback callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		addParam("page", page);
		// The page size is fixed at 20; callers choose only the page number.
		addParam("pageSize", 20);
		ConfigKey configKey = UrlConfigKeys.opus8RelevantChorusCdn;
		String url = ConfigKeyHelper.resolve(configKey);
		// The reply is parsed into RelevantChorusOpus, a different type from the ChorusOpus that
		// the other chorus page loaders return.
		request(configKey, url, new JsonEntityCallback<RelevantChorusOpus>(RelevantChorusOpus.class) {
			@Override
			public void onSuccess(RelevantChorusOpus result, boolean changeState) {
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
}
