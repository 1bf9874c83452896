package com.zaltatro.ktv.android.recommend.fragment;

/**
 * Told which work of a location-based list was picked.
 */
public interface OpusClickCallback {

	void onOpusClick(long opusId, String opusName, String hash, int ownerId);
}
