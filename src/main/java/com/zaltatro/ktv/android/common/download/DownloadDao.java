/*
 * Process-wide singleton that records a download in two places: the song goes through
 * LocalDataHelper and the chorus opus through ChorusDownloadManager.
 */
package com.zaltatro.ktv.android.common.download;

import android.content.Context;

import com.zaltatro.dto.sing.opus.ChorusOpusInfo;
import com.zaltatro.ktv.framework.common.entity.SongInfo;
import com.zaltatro.ktv.framework.common.util.LocalDataHelper;

/**
 * 下载记录：伴奏写入歌曲表，合唱作品写入合唱下载表。
 */
public class DownloadDao {

	private static DownloadDao instance;

	private final Context context;

	private DownloadDao(Context context) {
		// Only the application context is kept, so the singleton does not keep the caller's
		// activity alive.
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadDao getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadDao(context);
		}
		return instance;
	}

	/** Saves the song, then the chorus opus that goes with it. */
	public void save(SongInfo songInfo, ChorusOpusInfo chorusOpusInfo) {
		LocalDataHelper.syncSongInfo(songInfo);
		ChorusDownloadManager.getInstance(context).syncChorusOpus(songInfo, chorusOpusInfo);
	}
}
