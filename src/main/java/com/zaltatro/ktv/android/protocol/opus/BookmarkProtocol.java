/*
 * Sends one opus bookmark request for a player. toggleBookmark puts playerId and opusId on the
 * protocol and resolves the URL of the opus8DelFavorite config key. It hands both, with a JSON
 * callback that parses an AddOrDelBookmarkResult, to the inherited request.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.AddOrDelBookmarkResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class BookmarkProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<AddOrDelBookmarkResult> {
	}

	public BookmarkProtocol(Context context) {
		super(context);
	}

	/**
	 * The callback may be null, and then the outcome is dropped. Only the parsed result is
	 * forwarded, so the changeState flag never reaches the caller.
	 */
	public void toggleBookmark(int playerId, long opusId, final Callback callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		ConfigKey configKey = UrlConfigKeys.opus8DelFavorite;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<AddOrDelBookmarkResult>(AddOrDelBookmarkResult.class) {
			@Override
			public void onSuccess(AddOrDelBookmarkResult result, boolean changeState) {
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
