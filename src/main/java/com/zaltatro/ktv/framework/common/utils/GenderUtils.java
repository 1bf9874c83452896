package com.zaltatro.ktv.framework.common.utils;

/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class GenderUtils extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private GenderUtils() {
	}
}
