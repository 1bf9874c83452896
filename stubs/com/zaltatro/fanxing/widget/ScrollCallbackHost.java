// Stand-in for the host app's com.zaltatro.fanxing.widget.ScrollCallbackHost (the host app is not part of this project).
package com.zaltatro.fanxing.widget;

public interface ScrollCallbackHost {
	default void addScrollCallback(java.lang.Object obj) {
	}

	default void resetScroll() {
	}

	default void setCallback(java.lang.Object obj) {
	}

	public interface Callback {
		default void onSlideNext() {
		}

		default void onSlidePrevious() {
		}

		default void onSlideCancel() {
		}

		default void onSlideEnd() {
		}

		default int getPlayerId() {
			return 0;
		}
	}
	public interface ICallback {
	}
	public interface OnScrollCallback {
		default void onScrollStart(int value) {
		}

		default void onScroll(int value, float value2, float value3) {
		}

		default void onScrollEnd(int value, float value2, float value3) {
		}
	}
}
