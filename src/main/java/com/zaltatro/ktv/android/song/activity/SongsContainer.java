package com.zaltatro.ktv.android.song.activity;

/**
 * A page holding song lists that tells them where they are shown (for the reports).
 */
public interface SongsContainer {
	String getSourceInfo();
}
