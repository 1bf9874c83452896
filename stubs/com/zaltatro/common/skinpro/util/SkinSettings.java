// Stand-in for the host app's SkinSettings (the host app is not part of this project).
package com.zaltatro.common.skinpro.util;

public class SkinSettings {

	public static boolean isColorFilterDisabled() {
		return false;
	}

	public static boolean isCustomDrawableSkin() {
		return false;
	}

	public static boolean isLocalDrawableSkin() {
		return false;
	}

	public static boolean isSkinFlagEnabled() {
		return false;
	}

	public static boolean isSkinIconEnabled() {
		return false;
	}

	public static boolean isSkinTintEnabled() {
		return false;
	}
}
