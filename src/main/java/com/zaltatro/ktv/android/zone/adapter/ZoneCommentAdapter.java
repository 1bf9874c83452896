package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextPaint;

/**
 * Builds the text of a zone comment line, emoji codes shown as pictures.
 */
public class ZoneCommentAdapter {

	public static SpannableString buildText(Context context, TextPaint paint, String text) {
		return EmojiSpannableHelper.createEmojiSpannableWithPaint(context, paint, text);
	}
}
