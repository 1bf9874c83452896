package com.zaltatro.ktv.framework.common.utils;


import com.zaltatro.ktv.framework.common.util.KtvPreferences;
/**
 * The module settings under the name these pages use; see
 * {@link com.zaltatro.ktv.framework.common.util.KtvPreferences}.
 */
public class SharedPrefs extends com.zaltatro.ktv.framework.common.util.KtvPreferences {
	private SharedPrefs() {
	}
}
