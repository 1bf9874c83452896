package com.zaltatro.ktv.android.song;

import android.content.Context;

import com.zaltatro.ktv.framework.common.entity.LyricInfo;

/**
 * Fetches the lyric of a song for recording, through the lyric cache and protocols of SongHelper.
 */
public class LyricDownloader {
	/**
	 * Told the path and id of the downloaded lyric, or the error.
	 */
	public interface Callback extends SongHelper.LyricCallback {
	}

	/**
	 * Fetches the lyric with id lyricId (or the song's default lyric when the id is empty).
	 */
	public static void download(String lyricId, Context context, int songId, String singerName, String songName,
			long duration, String hashKey, int songState, Callback callback) {
		SongHelper.fetchLyricWithKey(lyricId != null ? lyricId : "", context, songId, songName, singerName,
				duration, hashKey, songState, callback);
	}

	/**
	 * Describes the lyric lyricId of a song, with the user's offset.
	 */
	public static LyricInfo buildLyricKey(String hashKey, int songId, String lyricId, long adjust) {
		return SongHelper.buildLyricInfo(hashKey, songId, lyricId, adjust);
	}

	/**
	 * Downloads the lyric described by lyricInfo with the access token of the opus.
	 */
	public static void downloadLyric(Context context, LyricInfo lyricInfo, String accessKey, Callback callback) {
		SongHelper.downloadLyricById(context, lyricInfo, accessKey, callback);
	}

	/**
	 * The offset, in milliseconds, the user set for the lyric of the song.
	 */
	public static long getLyricDelay(String lyricId, String hashKey, int songId) {
		return SongHelper.resolveAdjust(lyricId != null ? lyricId : "", hashKey, songId);
	}
}
