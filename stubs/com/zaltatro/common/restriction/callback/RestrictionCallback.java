// Stand-in for the host app's com.zaltatro.common.restriction.callback.RestrictionCallback (the host app is not part of this project).
package com.zaltatro.common.restriction.callback;

public interface RestrictionCallback {
	default void unlock() {
	}

	default void dismiss() {
	}

	default void show(int value) {
	}
}
