package com.zaltatro.ktv.android.dynamic.helper;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

/**
 * Helps a list page that sits inside a parent with a collapsing header: the empty view gets the
 * parent's remaining height so its text stays visible, and the list pauses image loading while it
 * is flung.
 */
public class ScrollLayoutHelper {

	public static void bindEmptyView(Fragment parent, Context context, final KtvEmptyView emptyView) {
		if (parent == null || emptyView == null) {
			return;
		}
		final View parentView = parent.getView();
		if (parentView == null) {
			return;
		}
		parentView.post(new Runnable() {
			@Override
			public void run() {
				int height = parentView.getHeight() - emptyView.getTop();
				if (height > 0 && emptyView.getLayoutParams() != null) {
					emptyView.getLayoutParams().height = height;
					emptyView.requestLayout();
				}
			}
		});
	}

	public static ListScrollHelper bindListView(Context context, ListView listView) {
		return ListScrollHelper.attach(listView, (View) null, context);
	}
}
