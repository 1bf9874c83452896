package com.zaltatro.ktv.framework.common.utils;


import com.zaltatro.ktv.framework.common.util.CollectionUtils;
/**
 * Collection tests under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.CollectionUtils}.
 */
public class CollectionUtil extends com.zaltatro.ktv.framework.common.util.CollectionUtils {
	private CollectionUtil() {
	}
}
