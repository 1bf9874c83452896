package com.zaltatro.ktv.android.recommend.fragment;

/**
 * Receives the opus chosen for playback; this page opens PlayOpusFragment with it.
 */
public interface OpusPlayCallback {
	/**
	 * 播放作品
	 * @param opusId	作品ID
	 * @param partnerShipName	作品名称
	 * @param opusHash	作品hash
	 * @param playerId	作品所有者ID
	 */
	void onPlayOpus(long opusId, String partnerShipName, String opusHash, long playerId);
}
