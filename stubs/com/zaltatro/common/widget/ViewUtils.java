// Stand-in for the host app's ViewUtils (the host app is not part of this project).
package com.zaltatro.common.widget;

import android.view.View;

public class ViewUtils {

	/** The view with this id inside root (root itself when its id matches), or null. */
	public static View findView(View root, int id) {
		return root == null ? null : root.findViewById(id);
	}

	/** Sets one click listener on every view given; null entries are skipped. */
	public static void setOnClickListener(View.OnClickListener listener, View[] views) {
		if (views == null) {
			return;
		}
		for (View view : views) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}
}
