/*
 * Fetches the lyric of one opus: loadOpusLyric sends the opusId to the opusGetOpusLrc key and
 * parses the reply into SOpusLyric for the caller.
 */
package com.zaltatro.ktv.android.protocol.opus;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.opus.SOpusLyric;
import com.zaltatro.ktv.android.common.constant.ConfigKeyHelper;
import com.zaltatro.ktv.android.common.constant.UrlConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

public class OpusLyricProtocol extends BaseProtocol {

	public interface Callback extends ProtocolListener<SOpusLyric> {
	}

	public OpusLyricProtocol(Context context) {
		super(context);
	}

	/**
	 * Nothing but opusId is sent. A null callback silently drops the lyric and any failure, and
	 * the changeState flag is discarded.
	 */
	public void loadOpusLyric(long opusId, final Callback callback) {
		addParam("opusId", opusId);
		
		ConfigKey configKey = UrlConfigKeys.opusGetOpusLrc;
		String url = ConfigKeyHelper.resolve(configKey);
		request(configKey, url, new JsonEntityCallback<SOpusLyric>(SOpusLyric.class) {
			@Override
			public void onSuccess(SOpusLyric result, boolean changeState) {
				if (callback != null)
					callback.onSuccess(result);
			}

			// Failures pass through with their code, message and ProtocolError unchanged.
			@Override
			public void onFail(int code, String message, ProtocolError error) {
				if (callback != null)
					callback.onFail(code, message, error);
			}
		});
	}
}
