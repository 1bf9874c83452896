package com.zaltatro.ktv.framework.common.util;

/**
 * Device helpers under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.DensityUtils}.
 */
public class DensityUtil extends com.zaltatro.ktv.framework.common.util.DensityUtils {
	private DensityUtil() {
	}
}
