package com.zaltatro.ktv.android.recommend.fragment;

/**
 * Receives the opus chosen in a ranking list for playback.
 */
public interface PlayOpusListener {

	/**
	 * @param opusId  作品ID
	 * @param name    作品名称
	 * @param opusHash 作品hash
	 * @param ownerId 作品所有者ID
	 */
	void onPlayOpus(long opusId, String name, String opusHash, int ownerId);
}
