package com.zaltatro.ktv.android.song.view;

import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.ktv.android.common.widget.KtvEmptyView;

/**
 * Finds the empty view of a search page in its view tree.
 */
final class EmptyViews {
	private EmptyViews() {
	}

	static KtvEmptyView find(View root) {
		if (root instanceof KtvEmptyView) {
			return (KtvEmptyView) root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				KtvEmptyView found = find(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
