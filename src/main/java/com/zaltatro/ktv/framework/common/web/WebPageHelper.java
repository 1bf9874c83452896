package com.zaltatro.ktv.framework.common.web;

/**
 * Opens web pages under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.UrlOpener}.
 */
public class WebPageHelper extends com.zaltatro.ktv.framework.common.util.UrlOpener {
	private WebPageHelper() {
	}
}
