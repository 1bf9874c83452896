package com.zaltatro.ktv.framework.common.util;

/**
 * Opens web pages under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.UrlOpener}.
 */
public class WebFragmentLauncher extends com.zaltatro.ktv.framework.common.util.UrlOpener {
	private WebFragmentLauncher() {
	}
}
