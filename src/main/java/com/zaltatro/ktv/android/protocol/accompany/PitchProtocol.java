/*
 * Sends one song pitch request: request adds the song and singer parameters to this protocol, and
 * requestEntity issues the request under the songUrlSongPitchV4 config key, parsing the JSON reply
 * into SongPitchV2. Success and failure are forwarded to the caller's listener through its success
 * and fail methods, and the cache flag of onSuccess is dropped.
 */
package com.zaltatro.ktv.android.protocol.accompany;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.SongPitchV2;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for the pitch line of a song (by id and hash, for a singer); the answer reaches the callback as a SongPitchV2.
 */
public class PitchProtocol extends BaseProtocol {

	public interface PitchCallback extends ProtocolListener<Object> {
	}

	public interface Callback extends ProtocolListener<Object> {
	}

	public PitchProtocol(Context context) {
		super(context);
	}

	/**
	 * The listener accepts any supertype of SongPitchV2, so a listener typed to Object also works.
	 */
	public void request(int songId, String hashKey, String singerId, int singerType, ProtocolListener<? super SongPitchV2> callback) {
		addParam("songId", songId);
		addParam("hashKey", hashKey);
		addParam("singerId", singerId);
		addParam("singerType", singerType);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<? super SongPitchV2> callback) {
		ConfigKey configKey = KtvConfigKeys.songUrlSongPitchV4;
		// The URL comes from ConfigUrls for the same key that is passed to the base request.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<SongPitchV2>(SongPitchV2.class) {
			@Override
			public void onSuccess(SongPitchV2 result, boolean fromCache) {
				// With a null callback the request still runs and its result is ignored.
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
