// Stand-in for the host app's SkinConfig (the host app is not part of this project).
package com.zaltatro.common.skin;

public class SkinConfig {

	public static SkinType getSkinType() {
		return SkinType.DEFAULT;
	}

	public static int getTextColor() {
		return 0;
	}
}
