// Stand-in for the host app's ForegroundListener (the host app is not part of this project).
package com.zaltatro.common.app.foreground.listener;

public interface ForegroundListener {

	default void onForeground(boolean isPermissionRequest) {
	}

	default void onBackground(boolean isPermissionRequest) {
	}
}
