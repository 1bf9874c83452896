// Stand-in for the host app's com.zaltatro.common.business.BusinessEntry (the host app is not part of this project).
package com.zaltatro.common.business;

public class BusinessEntry {
	public static void openEntry() {
	}

	public static boolean isEntryEnabled() {
		return false;
	}
}
