package com.zaltatro.ktv.android.common.helper;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Clickable spans in text views that take no focus: a touch lifted on a span's text clicks it.
 */
public class SpannableHelper {

	/**
	 * A touch listener for a text view whose text holds clickable spans; a tap beside the spans goes
	 * to the given listener (none when null).
	 */
	public static View.OnTouchListener getLinkTouchListener(final View.OnClickListener otherClick) {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (!(v instanceof TextView) || event.getAction() != MotionEvent.ACTION_UP) {
					return event.getAction() == MotionEvent.ACTION_DOWN && v instanceof TextView;
				}
				TextView textView = (TextView) v;
				CharSequence text = textView.getText();
				Layout layout = textView.getLayout();
				if (text instanceof Spannable && layout != null) {
					int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
					int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
					int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
					ClickableSpan[] spans = ((Spannable) text).getSpans(offset, offset, ClickableSpan.class);
					if (spans.length > 0) {
						spans[0].onClick(textView);
						return true;
					}
				}
				if (otherClick != null) {
					otherClick.onClick(v);
					return true;
				}
				return false;
			}
		};
	}
}
