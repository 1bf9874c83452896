package com.zaltatro.ktv.stats.filter;

/**
 * Tap filter under the name these pages use; see {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class ClickFilter extends com.zaltatro.ktv.util.click.ClickFilter {
	private ClickFilter() {
	}

	/** The device id the recommendation requests are keyed by. */
	public static String getFilterValue(android.content.Context context) {
		return com.zaltatro.common.utils.SystemUtils.getDeviceId(context);
	}
}
