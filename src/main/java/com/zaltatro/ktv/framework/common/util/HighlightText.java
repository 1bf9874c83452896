package com.zaltatro.ktv.framework.common.util;

import android.text.SpannableStringBuilder;

/**
 * A text whose keywords get coloured spans (see StringUtils.highlight); shown as it is in a
 * TextView.
 */
public class HighlightText extends SpannableStringBuilder {

	public HighlightText(CharSequence text) {
		super(text == null ? "" : text);
	}
}
