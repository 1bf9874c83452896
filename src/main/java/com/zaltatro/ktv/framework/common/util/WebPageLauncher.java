package com.zaltatro.ktv.framework.common.util;

/**
 * Opens web pages under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.UrlOpener}.
 */
public class WebPageLauncher extends com.zaltatro.ktv.framework.common.util.UrlOpener {
	private WebPageLauncher() {
	}
}
