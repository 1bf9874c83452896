// Stand-in for the host app's com.zaltatro.common.ad.d.RestrictionListener (the host app is not part of this project).
package com.zaltatro.common.ad.d;

public interface RestrictionListener {
	default void unlock() {
	}

	default void dismiss() {
	}

	default void show(int value) {
	}
}
