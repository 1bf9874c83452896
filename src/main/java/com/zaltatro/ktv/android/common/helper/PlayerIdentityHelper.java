package com.zaltatro.ktv.android.common.helper;

/**
 * Which badge a player's row shows: the star badge first, else the fx (live anchor) badge.
 */
public class PlayerIdentityHelper {

	public static boolean isStar(int isStar) {
		return VipUtils.isStarUser(isStar);
	}

	public static boolean isFx(int isFx, int showFxIcon) {
		return VipUtils.shouldShowFxIcon(isFx, showFxIcon);
	}
}
