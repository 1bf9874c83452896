// Stand-in for the host app's SkinHelper (the host app is not part of this project).
package com.zaltatro.common.skin;

public class SkinHelper {

	public static int getButtonTextColor(android.content.Context context) {
		return 0;
	}
}
