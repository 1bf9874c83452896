package com.zaltatro.ktv.android.common.helper;

import com.zaltatro.ktv.android.common.log.FeatureFlags;

/**
 * Which mark a player shows: the star mark for a star player, else the fx mark for an fx player
 * who shows it.
 */
public class VipUtils {

	private VipUtils() {
	}

	public static boolean isStarUser(int isStar) {
		return FeatureFlags.isOn(isStar);
	}

	public static boolean shouldShowFxIcon(int isFx, int showFxIcon) {
		return FeatureFlags.bothOn(isFx, showFxIcon);
	}

	public static boolean isStar(int isStar) {
		return isStarUser(isStar);
	}

	public static boolean isFx(int isFx, int showFxIcon) {
		return shouldShowFxIcon(isFx, showFxIcon);
	}
}
