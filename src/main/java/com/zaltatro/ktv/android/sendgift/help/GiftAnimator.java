package com.zaltatro.ktv.android.sendgift.help;

/**
 * Gift animation players: they tell their {@link AnimationCallback} when an animation ends or is
 * cancelled.
 */
public interface GiftAnimator {

	/** Told when an animation finished or was cancelled. */
	interface AnimationCallback extends SendGiftAnimationManager.AnimationCallback {
	}
}
