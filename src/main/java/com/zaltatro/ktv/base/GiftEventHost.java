package com.zaltatro.ktv.base;

/**
 * Something that plays the gift animations of a page and follows the page's life cycle.
 */
public interface GiftEventHost {

	void playGift(int giftId, String url, int num, int specialGiftId);

	boolean isPlaying();

	void resume();

	void pause();

	void destroy();
}
