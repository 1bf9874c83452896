package com.zaltatro.ktv.android.common.widget.anim.listViewAnimations.util;

import android.animation.Animator;

/**
 * Utility class for common Animator basic operation.
 * 
 */
public class AnimatorUtil {

	/**
	 * Private constructor because this is an utility class.
	 */
	private AnimatorUtil() {

	}

	/**
	 * Merges the two given {@link Animator} arrays with a single Animator into
	 * one {@link Animator} array.
	 * 
	 * @param animators1 the first array
	 * @param animators2 the second array
	 * @param animator the single Animator to append
	 * @return the merged {@link Animator} array based on animators1 and
	 *         animators2 plus the single Animator appended at the last element.
	 */
	public static Animator[] concatAnimators(final Animator[] animators1,
			final Animator[] animators2, final Animator animator) {
		// Reserves one extra slot for the single animator. Example: lengths 2 and 3 give an array
		// of 6 with the animator at index 5. Neither array may be null.
		final Animator[] mergedAnimators = new Animator[animators1.length
				+ animators2.length + 1];

		int index = 0;
		for (int i = 0; i < animators1.length; i++) {
			mergedAnimators[index++] = animators1[i];
		}

		for (int i = 0, length = animators2.length; i < length; i++) {
			mergedAnimators[index++] = animators2[i];
		}

		mergedAnimators[mergedAnimators.length - 1] = animator;

		return mergedAnimators;
	}

}
