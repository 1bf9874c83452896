package com.zaltatro.ktv.android.common.log;

/**
 * Reads the 0/1 flags of the server's answers (e.g. a player's star and fx marks).
 */
public class FeatureFlags {

	private FeatureFlags() {
	}

	/** The flag is set (1). */
	public static boolean isOn(int flag) {
		return flag == 1;
	}

	/** Both flags are set (e.g. an fx player who shows the fx mark). */
	public static boolean bothOn(int flag1, int flag2) {
		return isOn(flag1) && isOn(flag2);
	}
}
