// Stand-in for the host app's com.zaltatro.common.sharesdk.platform.callback.ShareCallback (the host app is not part of this project).
package com.zaltatro.common.sharesdk.platform.callback;

public interface ShareCallback {
	default void onComplete(java.lang.String text) {
	}

	default void onError(java.lang.Exception exception) {
	}
}
