/*
 * Measures the list against a huge AT_MOST height, so it takes the full height of all its items.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.zaltatro.common.widget.ListViewCompat;

public class NoScrollListView extends ListViewCompat {

	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// An IndexOutOfBoundsException from measuring is printed and swallowed.
		try {
			super.onMeasure(widthMeasureSpec, expandSpec);			
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
