package com.zaltatro.ktv.android.sendgift.glgift;

/**
 * Hears the progress of a GL gift animation. The players override the forms they use: start,
 * update and end with the drawn width, or frame, finish and cancel with the gift's index.
 */
public interface GiftAnimationListener {
	default void onAnimationStart(int width) {
	}

	default void onAnimationUpdate(int width) {
	}

	default void onAnimationEnd(int width) {
	}

	default void onFrame(int index) {
	}

	default void onFinish(int index) {
	}

	default void onCancel(int index) {
	}
}
