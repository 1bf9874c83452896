// Stand-in for the host app's com.zaltatro.common.sharev2.tools.ShareTools (the host app is not part of this project).
package com.zaltatro.common.sharev2.tools;

public class ShareTools {
	public interface ShareStateListener {
		default void onShareResult(boolean flag) {
		}

		default void onClosed() {
		}

		default void onChannelChosen(java.lang.String text) {
		}

		default void onReleased() {
		}
	}
}
