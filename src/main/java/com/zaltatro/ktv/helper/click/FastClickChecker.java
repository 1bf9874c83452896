package com.zaltatro.ktv.helper.click;


import com.zaltatro.ktv.util.click.ClickFilter;
/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class FastClickChecker extends com.zaltatro.ktv.util.click.ClickFilter {
	private FastClickChecker() {
	}
}
