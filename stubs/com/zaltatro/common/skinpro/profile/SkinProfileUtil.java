// Stand-in for the host app's SkinProfileUtil (the host app is not part of this project).
package com.zaltatro.common.skinpro.profile;

public class SkinProfileUtil {

	public static boolean isTintEnabled() {
		return false;
	}
}
