package com.zaltatro.ktv.framework.common.util;

/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class PreferenceCache extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private PreferenceCache() {
	}
}
