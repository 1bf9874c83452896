package com.zaltatro.ktv.android.song;

/**
 * What a local recording refers to of its song: the song hash and the lyric file.
 */
public class SongRef {
	public String hashKey;
	public String lyricId;
	public String lyricPath;
}
