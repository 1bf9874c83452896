// Stand-in for the host app's com.zaltatro.android.app.player.utils.ViewUtils (the host app is not part of this project).
package com.zaltatro.android.app.player.utils;

import android.view.View;

/** Shows or hides a group of views at once (null entries are skipped). */
public class ViewUtils {
	public static void showViews(View... views) {
		setVisibility(View.VISIBLE, views);
	}

	public static void hideViews(View... views) {
		setVisibility(View.GONE, views);
	}

	private static void setVisibility(int visibility, View[] views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setVisibility(visibility);
			}
		}
	}
}
