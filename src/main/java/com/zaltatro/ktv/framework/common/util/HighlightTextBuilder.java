package com.zaltatro.ktv.framework.common.util;

/**
 * A text with a highlighted word, under the name the search hint uses; see {@link SpanTextBuilder}.
 */
public class HighlightTextBuilder extends SpanTextBuilder {

	public HighlightTextBuilder(CharSequence text) {
		super(text);
	}
}
