// Stand-in for the host app's com.zaltatro.framework.musicfees.FeeClickGuard (the host app is not part of this project).
package com.zaltatro.framework.musicfees;

public class FeeClickGuard {
	public static boolean isBlocked() {
		return false;
	}
}
