package com.zaltatro.ktv.android.sendgift.ui;

/**
 * Told when a gift animation has completed.
 */
public interface GiftCompleteCallback {
	void onComplete();
}
