package com.zaltatro.ktv.android.recommend.fragment;

/**
 * Told which work of a same-city list was picked.
 */
public interface OnOpusClickListener {

	void onCityPicked(long opusId, String opusName, String opusHash, int ownerId);

	default void onOpusClick(long opusId, String opusName, String opusHash, int ownerId) {
		onCityPicked(opusId, opusName, opusHash, ownerId);
	}
}
