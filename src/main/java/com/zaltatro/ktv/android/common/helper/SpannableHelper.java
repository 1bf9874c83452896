package com.zaltatro.ktv.android.common.helper;

import android.text.Spannable;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.ktv.android.dynamic.adapter.SingleTapLinkMovementMethod;

/**
 * Clickable spans in text views that take no focus: a tap on a span's text clicks it.
 */
public class SpannableHelper {

	/**
	 * A touch listener for a text view whose text holds clickable spans, through the module's
	 * single-tap link movement; taps beside the spans are left to the view (otherClick is not used).
	 */
	public static View.OnTouchListener getLinkTouchListener(View.OnClickListener otherClick) {
		return (v, event) -> v instanceof TextView && ((TextView) v).getText() instanceof Spannable
				&& SingleTapLinkMovementMethod.getInstance().onTouchEvent((TextView) v,
				(Spannable) ((TextView) v).getText(), event);
	}
}
