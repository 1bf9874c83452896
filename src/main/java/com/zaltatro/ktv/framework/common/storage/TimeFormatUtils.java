package com.zaltatro.ktv.framework.common.storage;

/**
 * Time formats under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.TimeFormatter}.
 */
public class TimeFormatUtils extends com.zaltatro.ktv.framework.common.util.TimeFormatter {
	private TimeFormatUtils() {
	}
}
