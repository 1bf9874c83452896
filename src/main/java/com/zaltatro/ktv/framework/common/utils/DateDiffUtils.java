package com.zaltatro.ktv.framework.common.utils;

/**
 * Time formats under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.TimeFormatter}.
 */
public class DateDiffUtils extends com.zaltatro.ktv.framework.common.util.TimeFormatter {
	private DateDiffUtils() {
	}
}
