// Stand-in for the host app's SkinColorHelper (the host app is not part of this project).
package com.zaltatro.common.skin;

public class SkinColorHelper {

	public static android.graphics.ColorFilter getColorFilter() {
		return null;
	}
}
