// Stand-in for the host app's com.zaltatro.fanxing.shortvideo.util.AnimatorUtils (the host app is not part of this project).
package com.zaltatro.fanxing.shortvideo.util;

public class AnimatorUtils {
	public static class AnimationEndAdapter extends android.animation.AnimatorListenerAdapter {
		public AnimationEndAdapter() {
		}

		public void onAnimationEnd(android.animation.Animator animator) {
		}
	}
}
