// Stand-in for the host app's SkinConfig (the host app is not part of this project).
package com.zaltatro.common.skinpro.config;

public class SkinConfig {

	public static boolean isSolidPressedSkin() {
		return false;
	}
}
