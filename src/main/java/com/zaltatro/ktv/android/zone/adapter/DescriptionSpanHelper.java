/*
 * Wraps EmojiSpannableHelper for description and comment text, with one form for a context alone
 * and one that also takes a TextPaint.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;

/**
 * Formats descriptions and comments with their emoji codes shown as pictures.
 */
public class DescriptionSpanHelper {

	public static CharSequence formatContent(Context context, String text) {
		// Without a context the text comes back as is, and null comes back as "".
		if (context == null) {
			return text == null ? "" : text;
		}
		return EmojiSpannableHelper.createEmojiSpannable(context, text);
	}

	public static SpannableString createSpannable(Context context, TextPaint paint, String text) {
		return EmojiSpannableHelper.createEmojiSpannableWithPaint(context, paint, text);
	}
}
