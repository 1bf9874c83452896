package com.zaltatro.ktv.framework.common.utils;

import com.zaltatro.ktv.framework.common.util.KtvPreferences;

/**
 * Switch of the chorus list's own join flow (the chorus helper of the song's chorus page); on
 * unless the setting turns it off.
 */
public class ChorusSwitch {

	public static final String KEY = "ktv_chorus_opus_helper_enabled";

	private ChorusSwitch() {
	}

	public static boolean isEnabled() {
		return KtvPreferences.getBoolean(KEY, true);
	}

	public static void setEnabled(boolean enabled) {
		KtvPreferences.putBoolean(KEY, enabled);
	}
}
