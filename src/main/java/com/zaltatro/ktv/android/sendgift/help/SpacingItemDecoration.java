package com.zaltatro.ktv.android.sendgift.help;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives every item of a list the same right and top spacing (px).
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
	private final int rightSpace;
	private final int topSpace;

	public SpacingItemDecoration(int right, int top) {
		this.rightSpace = right;
		this.topSpace = top;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		outRect.right = rightSpace;
		outRect.top = topSpace;
	}
}
