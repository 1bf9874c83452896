// Stand-in for the host app's com.zaltatro.common.stats.StatsKeyProvider (the host app is not part of this project).
package com.zaltatro.common.stats;

public class StatsKeyProvider {
	public static void create(java.lang.String text) {
	}

	public static void obtain(java.lang.String text) {
	}

	public static void get(java.lang.String text) {
	}
}
