/*
 * Requests a RespSongSpecify from the songUrlGetSongInfo endpoint, either with songId alone or
 * with songId and hashKey. The three overloads that take a hash (request, requestSong,
 * requestSongSpecify) add the same two params. All of them call requestEntity, which parses the
 * JSON and passes the success or the failure to the listener. The four nested interfaces add
 * nothing to ProtocolListener<RespSongSpecify>, so any of them can be passed.
 */
package com.zaltatro.ktv.android.protocol.song2;

import android.content.Context;

import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.constant.KtvConfigKeys;
import com.zaltatro.ktv.android.protocol.base.BaseProtocol;
import com.zaltatro.ktv.android.protocol.base.JsonEntityCallback;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.base.ProtocolListener;

/**
 * Asks for one song (accompaniment, singer, hash) by its id, and by its hash when one is given.
 */
public class SongSpecifyRequest extends BaseProtocol {

	public interface SongSpecifyCallback extends ProtocolListener<RespSongSpecify> {
	}

	public interface SpecifyCallback extends ProtocolListener<RespSongSpecify> {
	}

	public interface Callback extends ProtocolListener<RespSongSpecify> {
	}

	public interface Listener extends ProtocolListener<RespSongSpecify> {
	}

	private boolean silent;

	public SongSpecifyRequest(Context context) {
		super(context);
	}

	/** A silent request leaves failures to its callback alone (no message of its own). */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void request(int songId, ProtocolListener<RespSongSpecify> callback) {
		// songId is added before requestEntity issues the request.
		addParam("songId", songId);
		requestEntity(callback);
	}

	public void request(int songId, String hashKey, ProtocolListener<RespSongSpecify> callback) {
		// Both params are added before the request so that the id and the hash go out together.
		addParam("songId", songId);
		addParam("hashKey", hashKey);
		requestEntity(callback);
	}

	/**
	 * Same params, endpoint and handling as the three-argument request.
	 */
	public void requestSong(int songId, String hashKey, ProtocolListener<RespSongSpecify> callback) {
		addParam("songId", songId);
		addParam("hashKey", hashKey);
		requestEntity(callback);
	}

	/**
	 * Same params, endpoint and handling as the three-argument request and requestSong.
	 */
	public void requestSongSpecify(int songId, String hashKey, ProtocolListener<RespSongSpecify> callback) {
		addParam("songId", songId);
		addParam("hashKey", hashKey);
		requestEntity(callback);
	}

	private void requestEntity(final ProtocolListener<RespSongSpecify> callback) {
		ConfigKey configKey = KtvConfigKeys.songUrlGetSongInfo;
		// The answer is parsed into RespSongSpecify, and fromCache is not passed on.
		super.request(configKey, ConfigUrls.getUrl(configKey), new JsonEntityCallback<RespSongSpecify>(RespSongSpecify.class) {
			@Override
			public void onSuccess(RespSongSpecify result, boolean fromCache) {
				// A null listener is allowed, and the answer is then dropped.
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
