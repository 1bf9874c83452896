/*
 * Link movement method that reacts only to touch down and up: a down on a ClickableSpan selects
 * the span's text and marks it pressed, and a following up on a span calls its onClick. Touch
 * coordinates are turned into a text offset, then the spans at that offset are looked up. The
 * pressed flag and span live in the instance from getInstance, so views that use that shared
 * instance share this state.
 */
package com.zaltatro.ktv.android.dynamic.adapter;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SingleTapLinkMovementMethod extends LinkMovementMethod {
	private static SingleTapLinkMovementMethod instance;
	private boolean isPressed = false;
	private ClickableSpan pressedSpan;

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		// Other actions, such as moves, fall through and return false.
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			// an UP without a preceding DOWN on a span is swallowed
			if (action == MotionEvent.ACTION_UP && !isPressed) {
				return true;
			}
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Padding is removed and scroll added so x and y are in the text layout's coordinates.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
			if (link.length != 0) {
				// If spans overlap at the offset, the first one returned handles the touch.
				pressedSpan = link[0];
				if (action == MotionEvent.ACTION_UP) {
					pressedSpan.onClick(widget);

					isPressed = false;
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));

					isPressed = true;
				}

				return true;
			} else {
				// A down or up outside any span clears the pressed state and the selection, and
				// returns false.
				isPressed = false;
				Selection.removeSelection(buffer);
			}
		}
		return false;
	}

	/**
	 * The instance is created on first call and then reused.
	 */
	public static SingleTapLinkMovementMethod getInstance() {
		if (instance == null) {
			instance = new SingleTapLinkMovementMethod();
		}
		return instance;
	}
}
