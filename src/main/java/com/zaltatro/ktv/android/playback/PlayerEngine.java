package com.zaltatro.ktv.android.playback;

/**
 * Plays a video of type T and reports to a view of type V.
 */
public interface PlayerEngine<T, V> {
	void setView(V view);

	/**
	 * Sets the video; needDownload asks to fetch it before playing.
	 */
	void setData(T video, boolean needDownload);

	void play();

	void stopPlayback();

	void cancelDownload();

	void reloadQuality();

	/**
	 * 1 when the video plays from a local file, 2 when it streams.
	 */
	int getPlayType();
}
