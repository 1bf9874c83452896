// Stand-in for the host app's pull-to-refresh view helper (the host app is not part of this project).
package com.zaltatro.common.widget.listview.extra;

import android.graphics.drawable.Drawable;
import android.view.View;

public final class ViewCompat {

	public static void setBackground(View view, Drawable background) {
		view.setBackground(background);
	}
}
