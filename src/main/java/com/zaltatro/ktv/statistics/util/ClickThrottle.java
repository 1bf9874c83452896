package com.zaltatro.ktv.statistics.util;


import com.zaltatro.ktv.util.click.ClickFilter;
/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ClickThrottle extends com.zaltatro.ktv.util.click.ClickFilter {
	private ClickThrottle() {
	}
}
