package com.zaltatro.ktv.framework.common.utils;


import com.zaltatro.ktv.framework.common.util.StringUtils;
/**
 * Text helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.StringUtils}.
 */
public class NumberFormatUtils extends com.zaltatro.ktv.framework.common.util.StringUtils {
	private NumberFormatUtils() {
	}
}
