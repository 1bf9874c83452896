// Stand-in for the host app's com.zaltatro.common.restriction.PlayRestrictionHelper (the host app is not part of this project).
package com.zaltatro.common.restriction;

public class PlayRestrictionHelper {
	public static void reportPlayPosition(java.lang.Object obj) {
	}

	public static void reportPlayPosition(long value) {
	}
}
