/*
 * Keeps a ScrollView at its scroll offset through layout passes: onMeasure saves the current
 * offset, and onLayout restores it after the superclass has laid out the children.
 */
package com.zaltatro.ktv.android.sendgift.help;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class NoAotoScrollView extends ScrollView {

	float lastScrollX = 0;
	float lastScrollY = 0;

    public NoAotoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAotoScrollView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int oldX = (int)lastScrollX;
		int oldY = (int)lastScrollY;
        super.onLayout(changed, l, t, r, b);
		// Restoring relies on onMeasure having run earlier in the same pass; both saved values
		// start at 0, so a layout before any measure scrolls to the top.
		scrollTo(oldX, oldY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		lastScrollX = this.getScrollX();//获得x方向滚动的距离
		lastScrollY = this.getScrollY();//获得y方向滚动的距离
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
