package com.zaltatro.ktv.common.util;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ClickFilter extends com.zaltatro.ktv.util.click.ClickFilter {
	private ClickFilter() {
	}
}
