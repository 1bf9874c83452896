// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.OnWheelScrollListener (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public interface OnWheelScrollListener {
	default void onScrollingStarted(java.lang.Object obj) {
	}

	default void onScrollingFinished(java.lang.Object obj) {
	}
}
