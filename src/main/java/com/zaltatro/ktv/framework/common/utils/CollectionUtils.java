package com.zaltatro.ktv.framework.common.utils;

/**
 * Collection tests under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.CollectionUtils}.
 */
public class CollectionUtils extends com.zaltatro.ktv.framework.common.util.CollectionUtils {
	private CollectionUtils() {
	}
}
