package com.zaltatro.ktv.android.song;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.protocol.base.ProtocolError;
import com.zaltatro.ktv.android.protocol.song.GenSongIdProtocol;

/**
 * Finds the song id of a song found by hash: a song that already has one keeps it, any other is
 * registered with the server, which answers its id.
 */
public class SongIdFetcher {
	public interface SongIdCallback {
		void onSuccess(Song song, int songId);

		void onError(String message, ProtocolError error);
	}

	/** Krc id the server gives songs that come with an MV. */
	private static final int MV_KRC_ID = 100000000;

	private final Context context;

	public SongIdFetcher(Context context) {
		this.context = context;
	}

	public void fetchSongId(Song song, SongIdCallback callback) {
		fetch(song, callback);
	}

	public void fetch(final Song song, final SongIdCallback callback) {
		if (song == null) {
			if (callback != null) {
				callback.onError("歌曲信息错误", null);
			}
			return;
		}
		if (song.getSongId() > 0) {
			if (callback != null) {
				callback.onSuccess(song, song.getSongId());
			}
			return;
		}
		if (TextUtils.isEmpty(song.getHashKey())) {
			if (callback != null) {
				callback.onError("歌曲信息错误", null);
			}
			return;
		}
		new GenSongIdProtocol(context).requestSongId(song.getSongName(), song.getSingerName(), song.getHashKey(),
				song.getPlayTime(), song.getKrcId() == MV_KRC_ID, song.getScid(), song.getFileSize(), song.getAlbumURL(),
				new GenSongIdProtocol.GenSongIdCallback() {
					@Override
					public void onSuccess(Song result, int songId) {
						song.setSongId(songId);
						if (callback != null) {
							callback.onSuccess(song, songId);
						}
					}

					@Override
					public void onFail(String message, ProtocolError fail) {
						if (callback != null) {
							callback.onError(message, fail);
						}
					}
				});
	}
}
