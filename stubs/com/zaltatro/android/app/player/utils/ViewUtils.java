// Stand-in for the host app's com.zaltatro.android.app.player.utils.ViewUtils (the host app is not part of this project).
package com.zaltatro.android.app.player.utils;

public class ViewUtils {
	public static void showViews(android.view.View[] views) {
	}

	public static void hideViews(android.view.View[] views) {
	}
}
