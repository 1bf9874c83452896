package com.zaltatro.ktv.android.common.log;

import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 数量显示：一万以下照写，以上按“万”“亿”保留一位小数
 */
public class NumberFormatUtils {

	private NumberFormatUtils() {
	}

	public static String formatCount(long count) {
		return StringUtils.formatCount(count);
	}

	public static String format(long count) {
		return StringUtils.formatCount(count);
	}
}
