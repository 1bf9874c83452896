package com.zaltatro.ktv.android.dynamic.helper;

import android.content.Context;
import android.view.View;

/**
 * Binds the image pause-on-scroll behaviour of {@link ListScrollHelper} to a list or a grid.
 */
public class ListViewBinder {

	public static ListScrollHelper bind(View listView, View gridView, Context context) {
		return ListScrollHelper.attach(listView, gridView, context);
	}
}
