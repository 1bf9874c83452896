// Stand-in for the host app's SVGA animation renderer (the host app is not part of this project).
package com.zaltatro.fanxing.allinone.base.animationrender.core.svga.core;

/** What an SVGA view reports while it plays. */
public interface SVGACallback {

	default void onPause() {
	}

	default void onFinished() {
	}

	default void onRepeat() {
	}

	default void onStep(int frame, double percentage) {
	}

	default void onError(Throwable error) {
	}
}
