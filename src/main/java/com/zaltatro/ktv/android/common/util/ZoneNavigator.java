package com.zaltatro.ktv.android.common.util;

import android.os.Bundle;

import com.zaltatro.ktv.android.common.log.ProfileNavigator;

/**
 * Opens a player's zone (home page).
 */
public class ZoneNavigator {

	public static final String KEY_ZONE_PLAYER_ID = "zone_player_id";
	public static final String KEY_SELECTED_TAB = "key_selected_tab";
	public static final String KEY_FLAG_NEW_INSTANCE = "flag_new_instance";
	public static final String KEY_SOURCE = "zone_source";

	private static final String ZONE_HOME = "com.zaltatro.ktv.android.zone.activity.ZoneHomeFragment";

	/** A player's zone; nothing happens for an id of 0 or less. */
	public static void openZone(long playerId) {
		openZoneTab(playerId, true, 0);
	}

	public static void openUserZone(long playerId) {
		openZone(playerId);
	}

	public static void gotoZone(long playerId) {
		openZone(playerId);
	}

	/** A player's zone, noting which page sent the user there. */
	public static void openZoneWithSource(long playerId, String source) {
		if (playerId <= 0) {
			return;
		}
		Bundle bundle = zoneBundle(playerId, true, 0);
		bundle.putString(KEY_SOURCE, source);
		ProfileNavigator.startFragmentByClassName(ZONE_HOME, bundle);
	}

	/**
	 * A player's zone opened on one of its tabs; with newInstance a new zone page is pushed even if
	 * one is open.
	 */
	public static void openZoneTab(long playerId, boolean newInstance, int tab) {
		if (playerId <= 0) {
			return;
		}
		ProfileNavigator.startFragmentByClassName(ZONE_HOME, zoneBundle(playerId, newInstance, tab));
	}

	private static Bundle zoneBundle(long playerId, boolean newInstance, int tab) {
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ZONE_PLAYER_ID, (int) playerId);
		bundle.putInt(KEY_SELECTED_TAB, tab);
		bundle.putBoolean(KEY_FLAG_NEW_INSTANCE, newInstance);
		return bundle;
	}
}
