package com.zaltatro.ktv.framework.common.utils;

/**
 * Device helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.DensityUtils}.
 */
public class DensityUtils extends com.zaltatro.ktv.framework.common.util.DensityUtils {
	private DensityUtils() {
	}
}
