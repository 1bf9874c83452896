/*
 * Places visible children in rows from left to right, wrapping when a child with its margins would
 * pass the inner width, and stops after maxLine rows. onMeasure and onLayout apply the same wrap
 * test, so measured rows match laid-out rows; children beyond the last allowed row get an empty
 * rectangle.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out left to right, going on to a new line when a child doesn't fit; with a
 * maximum number of lines, the children past the last line are not shown.
 */
public class KtvFlowLayout extends ViewGroup {

	/**
	 * Integer.MAX_VALUE means no limit; setMaxLine maps every value below 1 to it.
	 */
	private int maxLine = Integer.MAX_VALUE;

	public KtvFlowLayout(Context context) {
		super(context);
	}

	public KtvFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KtvFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** The number of lines shown; a value below 1 shows every line. */
	public void setMaxLine(int maxLine) {
		this.maxLine = maxLine < 1 ? Integer.MAX_VALUE : maxLine;
		requestLayout();
	}

	public int getMaxLine() {
		return maxLine;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: widthSize - getPaddingLeft() - getPaddingRight();
		int line = 1;
		int lineWidth = 0;
		int lineHeight = 0;
		int usedHeight = 0;
		int widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			if (lineWidth > 0 && lineWidth + w > maxWidth) {
				if (line >= maxLine) {
					break;
				}
				line++;
				usedHeight += lineHeight;
				lineWidth = 0;
				lineHeight = 0;
			}
			lineWidth += w;
			lineHeight = Math.max(lineHeight, h);
			widest = Math.max(widest, lineWidth);
		}
		// Adds the last, still open line, which the loop never closes.
		usedHeight += lineHeight;
		// EXACTLY takes the given size; AT_MOST takes the widest line plus padding, capped at the
		// given size; UNSPECIFIED takes the widest line plus padding.
		int width = widthMode == MeasureSpec.EXACTLY ? widthSize
				: Math.min(widest + getPaddingLeft() + getPaddingRight(),
						widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
		int height = resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft();
		int y = getPaddingTop();
		int line = 1;
		int lineHeight = 0;
		boolean hidden = false;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// Matches onMeasure's test, as x is paddingLeft plus the line width so far; hidden
			// never resets, so after one overflow every later child is hidden, even a narrow one.
			if (!hidden && x > getPaddingLeft() && x + w > maxRight) {
				if (line >= maxLine) {
					hidden = true;
				} else {
					line++;
					x = getPaddingLeft();
					y += lineHeight;
					lineHeight = 0;
				}
			}
			if (hidden) {
				child.layout(0, 0, 0, 0);
				continue;
			}
			int left = x + lp.leftMargin;
			int top = y + lp.topMargin;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new MarginLayoutParams(getContext(), attrs);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p)
				: new MarginLayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(LayoutParams p) {
		// Returning false for params without margins makes ViewGroup convert them through
		// generateLayoutParams(LayoutParams), so the casts in onMeasure and onLayout always
		// succeed.
		return p instanceof MarginLayoutParams;
	}
}
