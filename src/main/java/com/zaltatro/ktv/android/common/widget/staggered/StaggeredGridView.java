package com.zaltatro.ktv.android.common.widget.staggered;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.ktv.android.common.widget.GridViewWithHeaderAndFooter;

/**
 * Two-column grid for cover cards of differing heights; each row is as tall as its tallest card.
 * Headers and footers span the full width.
 */
public class StaggeredGridView extends GridViewWithHeaderAndFooter {

	private static final int DEFAULT_COLUMNS = 2;

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(DEFAULT_COLUMNS);
	}

	/** Jumps back to the first row without animating. */
	public void resetToTop() {
		if (getAdapter() == null || getAdapter().isEmpty()) {
			return;
		}
		setSelection(0);
	}
}
