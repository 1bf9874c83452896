package com.zaltatro.ktv.framework.common.util;

/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class KtvStringUtils extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private KtvStringUtils() {
	}
}
