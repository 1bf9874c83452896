/*
 * Measures against a huge AT_MOST height, so the view grows to its child's full height and has
 * nothing left to scroll.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 不能滚动的Scrollview
 */
public class NoScrollScrollView extends ScrollView {
	public NoScrollScrollView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Any exception from measuring is printed and swallowed rather than thrown.
		try {
			super.onMeasure(widthMeasureSpec, expandSpec);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
