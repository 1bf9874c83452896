package com.zaltatro.ktv.android.player;

/**
 * What a player engine may ask of the presenter that shows its video.
 */
public interface PlayerView extends VideoPlayerContract.PlayerView {
	void hideControls(boolean animate);

	void stopPlay();

	@Override
	default void setTouchEnabled(boolean enable) {
	}

	@Override
	default void onError2() {
	}
}
