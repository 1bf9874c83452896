package com.zaltatro.ktv.framework.common.util;

import android.text.SpannableStringBuilder;

/**
 * A song's name (or remark) as shown in a row: a text that spans (tags, highlights) can be put on.
 */
public class SpannableText extends SpannableStringBuilder {

	public SpannableText(CharSequence text) {
		super(text == null ? "" : text);
	}
}
