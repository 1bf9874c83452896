/*
 * Enlarges the button's touch area by 15 dp on every side by installing a TouchDelegate on the
 * parent view, rebuilt only when the button's layout bounds change.
 */
package com.zaltatro.ktv.android.match.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ImageButton;

import com.zaltatro.ktv.framework.common.util.DensityUtil;

public class LargeTouchAreaButton extends ImageButton {
	private int bottomPadding = 0;
	private int leftPadding = 0;
	private int rightPadding = 0;
	private int topPadding = 0;
	/**
	 * These start at -1 so the first layout always installs the delegate.
	 */
	private int lastLeft = -1, lastRight = -1;
	private int lastBottom = -1, lastTop = -1;

	public LargeTouchAreaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPadding(context);
	}

	public LargeTouchAreaButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initPadding(context);
	}
	
	private void initPadding(Context context) {
		topPadding = DensityUtil.dip2px(context, 15f);
		bottomPadding = topPadding;
		leftPadding = topPadding;
		rightPadding = topPadding;
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (left != lastLeft || top != lastTop || right != lastRight
				|| bottom != lastBottom) {
			// The bounds are in the parent's coordinates, which is what TouchDelegate expects. If
			// 15 dp is 30 px, bounds (100,100,140,140) give a hit rect of (70,70,170,170). A
			// parent holds one delegate, so this replaces any delegate already set on it.
			lastLeft = left;
			lastTop = top;
			lastRight = right;
			lastBottom = bottom;
			((View) getParent())
					.setTouchDelegate(new TouchDelegate(new Rect(left
							- leftPadding, top - topPadding, right
							+ rightPadding, bottom + bottomPadding), this));
		}
	}
}
