package com.zaltatro.ktv.android.record.helper;

import android.app.Activity;
import android.os.Bundle;

import com.zaltatro.dto.sing.song.songs.RespSongSpecify;
import com.zaltatro.ktv.android.common.constant.KtvIntent;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song2.SongSpecifyRequest;
import com.zaltatro.ktv.framework.common.util.SongConverter;

/**
 * Turns a song id given to a page (a link, a push) into the song info the record pages need.
 */
public class SongSourceLoader {

	public interface Callback {
		/** The bundle holds the song under {@link KtvIntent#SONG_INFO}. */
		void onLoaded(Bundle bundle);

		void onError(int what, String message);
	}

	/**
	 * Loads the song of songId. sourceId and sourceFlag name where the id came from (flag 1: a
	 * chorus opus, whose info the caller already holds); hashKey may be null.
	 */
	public static void load(Activity activity, int songId, long sourceId, int sourceFlag, String hashKey,
			final Callback callback) {
		SongSpecifyRequest request = new SongSpecifyRequest(activity);
		request.setSilent(true);
		request.request(songId, hashKey == null ? "" : hashKey, new SongSpecifyRequest.Callback() {
			@Override
			public void onSuccess(RespSongSpecify result) {
				if (callback == null) {
					return;
				}
				if (result == null || result.getSong() == null) {
					callback.onError(0, "找不到这首歌");
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putParcelable(KtvIntent.SONG_INFO, SongConverter.convert(result.getSong()));
				callback.onLoaded(bundle);
			}

			@Override
			public void onFail(int errorCode, String errorMessage, ProtocolError error) {
				if (callback != null) {
					callback.onError(errorCode, errorMessage);
				}
			}
		});
	}
}
