package com.zaltatro.ktv.android.song;

/**
 * A lyric found on the device for a song: its file, its id, and whether it is the song's default
 * lyric (rather than one the user chose).
 */
public class LocalLyricInfo {
	public String path;
	public String lyricId;
	public boolean isDefault;
}
