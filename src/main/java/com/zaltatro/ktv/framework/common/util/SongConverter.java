package com.zaltatro.ktv.framework.common.util;

import com.zaltatro.dto.sing.song.songs.AccSearchSongItem;
import com.zaltatro.dto.sing.song.songs.Song;
import com.zaltatro.ktv.android.song.entity.LocalSongInfo;
import com.zaltatro.ktv.framework.common.entity.ChorusOpus;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * The song conversions under the names the song, search, match and live pages use; the work is
 * done by {@link SongInfoConverter}. A null source gives null.
 */
public class SongConverter {

	protected SongConverter() {
	}

	public static SongInfo toSongInfo(Song song) {
		return SongInfoConverter.toSongInfo(song);
	}

	public static SongInfo toSongInfo(AccSearchSongItem item) {
		return SongInfoConverter.toSongInfo(SongInfoConverter.toSong(item));
	}

	public static SongInfo toSongInfo(LocalSongInfo local) {
		return SongInfoConverter.convert(local);
	}

	public static SongInfo convert(Song song) {
		return SongInfoConverter.toSongInfo(song);
	}

	/** The accompaniment a match song is sung to. */
	public static SongInfo toAccompany(Song song) {
		return SongInfoConverter.toSongInfo(song);
	}

	public static Song convert(SongInfo info) {
		return SongInfoConverter.toSong(info);
	}

	public static Song toSong(SongInfo info) {
		return SongInfoConverter.toSong(info);
	}

	public static Song fromSongInfo(SongInfo info) {
		return SongInfoConverter.toSong(info);
	}

	public static Song convertSong(SongInfo info) {
		return SongInfoConverter.toSong(info);
	}

	public static Song toSong(AccSearchSongItem item) {
		return SongInfoConverter.toSong(item);
	}

	public static Song fromChorusOpus(ChorusOpus opus) {
		return SongInfoConverter.toSong(opus);
	}

	public static Song convertChorus(ChorusOpus opus) {
		return SongInfoConverter.toSong(opus);
	}
}
