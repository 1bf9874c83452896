package com.zaltatro.ktv.utils.click;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ChartUtils extends com.zaltatro.ktv.util.click.ClickFilter {
	private ChartUtils() {
	}
}
