package com.zaltatro.ktv.android.album.entity;

public class AlbumSummary {
	public int folders;
	public int images;
}
