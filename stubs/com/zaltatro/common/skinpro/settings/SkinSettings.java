// Stand-in for the host app's SkinSettings (the host app is not part of this project).
package com.zaltatro.common.skinpro.settings;

public class SkinSettings {

	public static boolean isCustomSkin() {
		return false;
	}

	public static boolean isDefaultSkin() {
		return false;
	}

	public static boolean isSolidColorSkin() {
		return false;
	}

	public static boolean isTintEnabled() {
		return false;
	}
}
