package com.zaltatro.ktv.android.zone.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.widget.TextView;

/**
 * Builds the content text of an invite or message row, emoji codes shown as pictures.
 */
public class ZoneContentHelper {

	public static SpannableString buildContentSpan(Context context, TextView view, String content) {
		return EmojiSpannableHelper.createEmojiSpannableForView(context, view, content);
	}
}
