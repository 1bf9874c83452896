// Stand-in for the host app's com.zaltatro.common.limit.callback.LimitCallback (the host app is not part of this project).
package com.zaltatro.common.limit.callback;

public interface LimitCallback {
	default void unlock() {
	}

	default void dismiss() {
	}

	default void show(int value) {
	}

	default void finish() {
	}
}
