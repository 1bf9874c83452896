// Stand-in for the host app's com.zaltatro.android.child.pk.PkRankConfig (the host app is not part of this project).
package com.zaltatro.android.child.pk;

public class PkRankConfig {
	// every rank shows one plain level icon
	public int defenceValue = com.zaltatro.ktv.R.drawable.default_level_icon;
	public int normalValue = com.zaltatro.ktv.R.drawable.default_level_icon;

	public PkRankConfig() {
	}

	public static com.zaltatro.android.child.pk.PkRankConfig fromId(int value) {
		return INSTANCE;
	}

	private static final PkRankConfig INSTANCE = new PkRankConfig();
}
