package com.zaltatro.ktv.android.song;

import android.app.Activity;
import com.zaltatro.dto.sing.song.songs.Song;

public class SongIdFetcher {
	public interface SongIdCallback {
	}

	public SongIdFetcher(Activity arg0) {
	}

	public static void fetchSongId(Song arg0, SongIdCallback arg1) {
	}

	public void fetch(Song arg0, SongIdCallback arg1) {
	}
}
