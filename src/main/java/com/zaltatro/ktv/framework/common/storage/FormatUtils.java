package com.zaltatro.ktv.framework.common.storage;

/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class FormatUtils extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private FormatUtils() {
	}
}
