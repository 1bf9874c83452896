package com.zaltatro.ktv.utils.view;

/**
 * Tap filter and text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.util.click.ClickFilter}.
 */
public class KtvViewUtils extends com.zaltatro.ktv.util.click.ClickFilter {
	private KtvViewUtils() {
	}
}
