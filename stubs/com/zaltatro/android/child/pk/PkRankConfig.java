// Stand-in for the host app's com.zaltatro.android.child.pk.PkRankConfig (the host app is not part of this project).
package com.zaltatro.android.child.pk;

public class PkRankConfig {
	// the host's rank table: ranks 1 to 8 each show a plain icon of their own, another id the plain level icon
	private static final int[] ICONS = {com.zaltatro.ktv.R.drawable.pk_rank_icon_1, com.zaltatro.ktv.R.drawable.pk_rank_icon_2,
			com.zaltatro.ktv.R.drawable.pk_rank_icon_3, com.zaltatro.ktv.R.drawable.pk_rank_icon_4,
			com.zaltatro.ktv.R.drawable.pk_rank_icon_5, com.zaltatro.ktv.R.drawable.pk_rank_icon_6,
			com.zaltatro.ktv.R.drawable.pk_rank_icon_7, com.zaltatro.ktv.R.drawable.pk_rank_icon_8};

	public int defenceValue = com.zaltatro.ktv.R.drawable.default_level_icon;
	public int normalValue = com.zaltatro.ktv.R.drawable.default_level_icon;

	public PkRankConfig() {
	}

	public static com.zaltatro.android.child.pk.PkRankConfig fromId(int value) {
		PkRankConfig rank = new PkRankConfig();
		if (value >= 1 && value <= ICONS.length) {
			rank.defenceValue = ICONS[value - 1];
			rank.normalValue = ICONS[value - 1];
		}
		return rank;
	}
}
