package com.zaltatro.ktv.android.song;

public class SongRef {
	public String lyricPath;
}
