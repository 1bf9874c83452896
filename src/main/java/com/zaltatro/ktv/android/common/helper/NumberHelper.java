/*
 * formatNumber passes the count unchanged to StringUtils.formatCount; the private constructor
 * leaves only the static call.
 */
package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.ktv.framework.common.util.StringUtils;

/**
 * 数量显示：一万以下照写，以上按“万”“亿”保留一位小数
 */
public class NumberHelper {

	private NumberHelper() {
	}

	public static String formatNumber(long count) {
		return StringUtils.formatCount(count);
	}
}
