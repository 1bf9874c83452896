// Stand-in for the host app's com.zaltatro.android.common.widget.wheel.OnWheelScrollListener (the host app is not part of this project).
package com.zaltatro.android.common.widget.wheel;

public interface OnWheelScrollListener {
	default void onScrollingStarted(com.zaltatro.android.common.widget.wheel.WheelView wheelView) {
	}

	default void onScrollingFinished(com.zaltatro.android.common.widget.wheel.WheelView wheelView) {
	}
}
