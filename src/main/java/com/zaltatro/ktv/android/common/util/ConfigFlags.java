package com.zaltatro.ktv.android.common.util;

/**
 * Reads the 0/1 flags the server sends with a player (star, fanxing anchor, medals, distance
 * shown): a flag is on when it is 1.
 */
public class ConfigFlags {

	public static boolean isActive(int flag) {
		return flag == 1;
	}

	public static boolean isEnabled(int flag) {
		return isActive(flag);
	}

	/** Both flags on, e.g. a fanxing anchor whose fanxing icon is to be shown. */
	public static boolean isBothActive(int flag, int flag2) {
		return flag == 1 && flag2 == 1;
	}

	public static boolean isFxVisible(int isFx, int showFxIcon) {
		return isBothActive(isFx, showFxIcon);
	}

	public static boolean shouldShowFx(int isFx, int showFxIcon) {
		return isBothActive(isFx, showFxIcon);
	}

	public static boolean hasHonorMedal(int honorMedal) {
		return honorMedal == 1;
	}

	/** A rich medal is shown when the player has one of a known type (greater than 0). */
	public static boolean hasRichMedal(int richMedal, int richMedalType) {
		return richMedal == 1 && richMedalType > 0;
	}
}
