// Stand-in for the host app's com.zaltatro.android.child.pk.PkRankConfig (the host app is not part of this project).
package com.zaltatro.android.child.pk;

public class PkRankConfig {
	public int defenceValue;
	public int normalValue;

	public PkRankConfig() {
	}

	public static com.zaltatro.android.child.pk.PkRankConfig fromId(int value) {
		return INSTANCE;
	}

	private static final PkRankConfig INSTANCE = new PkRankConfig();
}
