package com.zaltatro.ktv.framework.common.cache;

/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class CacheStore extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private CacheStore() {
	}
}
