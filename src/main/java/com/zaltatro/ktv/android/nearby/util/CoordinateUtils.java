package com.zaltatro.ktv.android.nearby.util;

import java.math.BigDecimal;

public class CoordinateUtils {

	/**
	 * Rounds a coordinate half-up to the given number of decimals, e.g. round(30.1234567, 6) is
	 * 30.123457.
	 */
	public static double round(double value, int scale) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
