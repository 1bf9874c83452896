/*
 * Gives five static names over two EmojiSpannableHelper calls: buildSpannable and createSpannable
 * pass a TextView along, while parseEmoji, toSpannable and getSpannable take only a context; each
 * name in a group returns the same result.
 */
package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Turns the emoji codes of a text into emoji pictures, for the text views of the lists.
 */
public class EmojiSpanHelper {

	public static SpannableString buildSpannable(Context context, TextView view, String text) {
		return EmojiSpannableHelper.createEmojiSpannableForView(context, view, text);
	}

	public static SpannableString createSpannable(Context context, TextView view, String text) {
		return EmojiSpannableHelper.createEmojiSpannableForView(context, view, text);
	}

	/**
	 * Unlike DescriptionSpanHelper.formatContent, these pass a null context straight on instead of
	 * returning the text.
	 */
	public static SpannableString parseEmoji(Context context, String text) {
		return EmojiSpannableHelper.createEmojiSpannable(context, text);
	}

	public static SpannableString toSpannable(Context context, String text) {
		return EmojiSpannableHelper.createEmojiSpannable(context, text);
	}

	public static SpannableString getSpannable(Context context, String text) {
		return EmojiSpannableHelper.createEmojiSpannable(context, text);
	}
}
