package com.zaltatro.ktv.framework.common;

/**
 * Holder of the device helpers under the name the swipe-back layout uses.
 */
public class CollectionUtils extends com.zaltatro.ktv.framework.common.util.CollectionUtils {
	private CollectionUtils() {
	}

	/**
	 * See {@link com.zaltatro.ktv.framework.common.util.DensityUtils}.
	 */
	public static class DensityUtil extends com.zaltatro.ktv.framework.common.util.DensityUtils {
		private DensityUtil() {
		}
	}
}
