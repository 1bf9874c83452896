package com.zaltatro.ktv.android.song.helper;

import android.view.View;

import com.zaltatro.ktv.android.common.activity.KtvBaseFragment;
import com.zaltatro.ktv.android.common.delegate.KtvBaseDelegate;
import com.zaltatro.ktv.framework.common.entity.SongInfo;

/**
 * Holds the song a song detail page shows, with the names and source it was opened with, and
 * fades the page title as the page scrolls.
 */
public class DetailHelper extends KtvBaseDelegate {
	/**
	 * Told when the helper got the song to show.
	 */
	public interface Callback {
		default void onSongLoaded(SongInfo songInfo) {
		}
	}

	private final View rootView;
	private SongInfo song;
	private String songName;
	private String singerName;
	private String hash;
	private String sourcePath;
	private long mixId;
	private String language;
	private float titleAlpha;

	public DetailHelper(KtvBaseFragment fragment, View rootView) {
		super(fragment);
		this.rootView = rootView;
	}

	public void bindSong(SongInfo songInfo, String songName, String singerName, String hash, String sourcePath,
			long mixId, String language, Callback callback) {
		this.song = songInfo;
		this.songName = songName;
		this.singerName = singerName;
		this.hash = hash;
		this.sourcePath = sourcePath;
		this.mixId = mixId;
		this.language = language;
		if (callback != null && songInfo != null) {
			callback.onSongLoaded(songInfo);
		}
	}

	public void setSongData(SongInfo songInfo, String songName, String singerName, String hash, String sourcePath,
			long mixId, String language, Callback callback) {
		bindSong(songInfo, songName, singerName, hash, sourcePath, mixId, language, callback);
	}

	public SongInfo getSong() {
		return song;
	}

	public String getSongName() {
		return songName;
	}

	public String getSingerName() {
		return singerName;
	}

	public String getHash() {
		return hash;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public long getMixId() {
		return mixId;
	}

	public String getLanguage() {
		return language;
	}

	/**
	 * 0 hides the title, 1 shows it fully.
	 */
	public void setTitleAlpha(float alpha) {
		this.titleAlpha = alpha;
	}

	public float getTitleAlpha() {
		return titleAlpha;
	}

	public void onResume() {
	}

	public void release() {
		song = null;
	}
}
