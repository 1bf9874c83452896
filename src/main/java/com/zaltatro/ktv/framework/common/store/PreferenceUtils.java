package com.zaltatro.ktv.framework.common.store;

/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class PreferenceUtils extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private PreferenceUtils() {
	}
}
