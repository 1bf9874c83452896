/*
 * A ListView that measures to the full height of its rows and does not scroll by touch. onMeasure
 * replaces the height spec with a very large AT_MOST bound. dispatchTouchEvent drops every move
 * event and passes the up event on only when it lands on the same row as the down event.
 */
package com.zaltatro.ktv.android.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class ScrollDisabledListView extends ListView {

	private int mPosition;

	public ScrollDisabledListView(Context context) {
		super(context);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDisabledListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE >> 2 still fits in MeasureSpec's size bits, which leave the top two bits for
		// the mode.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
						MeasureSpec.AT_MOST));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean r = true;
		switch (event.getActionMasked() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The row under the finger at down is remembered to compare with the up position.
			mPosition = pointToPosition((int) event.getX(), (int) event.getY());
			r = super.dispatchTouchEvent(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// 不分发移动事件，从而禁止滚动
			break;
		case MotionEvent.ACTION_UP:
			// An up on a different row, or outside any row, clears the pressed state and is not
			// passed on, so no click fires; true is still returned.
			int inPos = pointToPosition((int) event.getX(), (int) event.getY());
			// 只处理手指移动后还是在一个item范围内的点击
			if (inPos == mPosition) {
				r = super.dispatchTouchEvent(event);
			} else {
				setPressed(false);
				invalidate();
				break;
			}
			break;
		default:
			r = super.dispatchTouchEvent(event);
		}
		return r;
	}

}
