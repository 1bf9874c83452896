package com.zaltatro.ktv.framework.common.util;

/**
 * The module's debug switch (a setting, off unless a developer turns it on).
 */
public class DebugSwitch {
	public static final String KEY = "keyKtvDebugSwitch";

	private DebugSwitch() {
	}

	public static boolean isEnabled() {
		return KtvPreferences.getBoolean(KEY, false);
	}

	public static boolean isOn() {
		return isEnabled();
	}

	public static void setEnabled(boolean enabled) {
		KtvPreferences.putBoolean(KEY, enabled);
	}
}
