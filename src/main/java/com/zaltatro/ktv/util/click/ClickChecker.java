package com.zaltatro.ktv.util.click;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ClickChecker extends com.zaltatro.ktv.util.click.ClickFilter {
	private ClickChecker() {
	}
}
