// Stand-in for the host app's com.zaltatro.common.ad.RestrictionChecker (the host app is not part of this project).
package com.zaltatro.common.ad;

public class RestrictionChecker {
	public static boolean checkRestricted(java.lang.Object obj, com.zaltatro.common.ad.d.RestrictionListener restrictionListener) {
		return false;
	}

	public static void reportPlayPosition(java.lang.Object obj) {
	}

	public static void reportPlayPosition(long value) {
	}
}
