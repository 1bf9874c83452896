package com.zaltatro.ktv.framework.common.storage;

/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class KtvPreference extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private KtvPreference() {
	}
}
