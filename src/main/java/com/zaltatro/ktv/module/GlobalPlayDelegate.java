package com.zaltatro.ktv.module;

/**
 * The module's global opus player (the mini play bar) as the host sees it.
 */
public interface GlobalPlayDelegate {
	void play();

	void pause();

	void next();

	void close();

	boolean hasPlayList();

	void startOpusFragment(long opusId, String opusHash);

	void deleteOpus(long id);

	void retryPlayCurrentSong(int position);
}
