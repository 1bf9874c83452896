// Stand-in for the host app's com.zaltatro.fanxing.widget.ScrollWindowHelper (the host app is not part of this project).
package com.zaltatro.fanxing.widget;

public class ScrollWindowHelper {
	public interface Callback {
		default void onStartScroll(int value) {
		}

		default void onScroll(int value, float value2, float value3) {
		}

		default void onScrollEnd(int value, float value2, float value3) {
		}
	}
}
