// Stand-in for the host app's IBulletDrawer (the host app is not part of this project).
package com.zaltatro.common.widget.screenbullet.base;

public interface IBulletDrawer {

	default void add(Object obj) {
		
	}

	default void clear() {
		
	}

	default int getFreeTrack() {
		return 0;
	}

	default boolean isEmpty() {
		return false;
	}

	default boolean isReady() {
		return false;
	}
}
