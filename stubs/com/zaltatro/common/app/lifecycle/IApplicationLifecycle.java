// Stand-in for the host app's IApplicationLifecycle (the host app is not part of this project).
package com.zaltatro.common.app.lifecycle;

public interface IApplicationLifecycle {

	default void onAppCreate(android.content.Context context) {
	}

	default void onLowMemory() {
	}
}
