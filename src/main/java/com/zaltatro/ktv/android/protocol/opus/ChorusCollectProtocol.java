/*
 * Posts a chorus collect action. collect adds the player and opus ids, resolves the
 * opusChorusCollect key to a URL and lets the inherited request parse the reply into a
 * ChorusCollectResult.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.ChorusCollectResult;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class ChorusCollectProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<ChorusCollectResult> {
	}

	public ChorusCollectProtocol(Context context) {
		super(context);
	}

	/**
	 * A null callback is allowed and silences both outcomes. On success only the result is passed
	 * on and changeState is discarded, while failures keep their code, message and error
	 * unchanged.
	 */
	public void collect(int playerId, long opusId, final Callback callback) {
		addParam("playerId", playerId);
		addParam("opusId", opusId);
		ConfigKey configKey = UrlConfigKeys.opusChorusCollect;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<ChorusCollectResult>(ChorusCollectResult.class) {
			@Override
			public void onSuccess(ChorusCollectResult result, boolean changeState) {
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
