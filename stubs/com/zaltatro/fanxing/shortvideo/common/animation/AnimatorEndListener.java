// Stand-in for the host app's com.zaltatro.fanxing.shortvideo.common.animation.AnimatorEndListener (the host app is not part of this project).
package com.zaltatro.fanxing.shortvideo.common.animation;

public class AnimatorEndListener extends android.animation.AnimatorListenerAdapter {
	public AnimatorEndListener() {
	}

	public void onAnimationEnd(android.animation.Animator animator) {
	}
}
