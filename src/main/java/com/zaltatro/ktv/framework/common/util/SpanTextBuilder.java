package com.zaltatro.ktv.framework.common.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.CharacterStyle;

/**
 * A text whose parts can be marked: {@link #highlight(String, Object)} puts a span (e.g. a colour)
 * on the first place the word occurs.
 */
public class SpanTextBuilder extends SpannableStringBuilder {

	public SpanTextBuilder(CharSequence text) {
		super(text == null ? "" : text);
	}

	/** Marks the first occurrence of the word; an empty or absent word changes nothing. */
	public SpanTextBuilder highlight(String word, Object span) {
		if (TextUtils.isEmpty(word) || span == null) {
			return this;
		}
		int start = toString().indexOf(word);
		if (start >= 0) {
			Object what = span instanceof CharacterStyle ? CharacterStyle.wrap((CharacterStyle) span) : span;
			setSpan(what, start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return this;
	}
}
