package com.zaltatro.ktv.framework.common.utils;

/**
 * Opens web pages under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.UrlOpener}.
 */
public class UrlJumper extends com.zaltatro.ktv.framework.common.util.UrlOpener {
	private UrlJumper() {
	}
}
