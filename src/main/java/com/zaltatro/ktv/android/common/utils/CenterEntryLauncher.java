package com.zaltatro.ktv.android.common.utils;

import com.zaltatro.ktv.android.common.util.ZoneNavigator;

/**
 * Opens a player's personal page (zone), optionally noting the page the visit came from.
 */
public class CenterEntryLauncher {

	public static void openUserCenter(int playerId) {
		ZoneNavigator.openZone(playerId);
	}

	public static void openUserCenter(int playerId, String source) {
		ZoneNavigator.openZoneWithSource(playerId, source);
	}

	public static void launch(int playerId) {
		openUserCenter(playerId);
	}
}
