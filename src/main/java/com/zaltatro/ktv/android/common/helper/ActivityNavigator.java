package com.zaltatro.ktv.android.common.helper;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.common.base.FragmentLauncher;
import com.zaltatro.common.config.ConfigKey;
import com.zaltatro.ktv.android.common.constant.ConfigUrls;
import com.zaltatro.ktv.android.common.log.ProfileNavigator;
import com.zaltatro.ktv.android.common.util.ZoneNavigator;
import com.zaltatro.ktv.framework.common.util.UrlOpener;

/**
 * Opens the screens that lists and cards lead to: a player's zone, an opus, the level and grade
 * pages, and going back.
 */
public class ActivityNavigator {

	/** H5 page of a user's level (the user id goes in as extras_user_id). */
	public static final ConfigKey LEVEL_PAGE = new ConfigKey("ktv.h5.url.user_level");
	/** H5 page of a user's grade (medals). */
	public static final ConfigKey GRADE_PAGE = new ConfigKey("ktv.h5.url.user_grade");

	public static void openPlayerPage(long playerId) {
		ZoneNavigator.openZone(playerId);
	}

	public static void openPlayerCard(long playerId) {
		ZoneNavigator.openZone(playerId);
	}

	public static void openUserProfile(long playerId) {
		ProfileNavigator.openProfile(playerId);
	}

	public static void openProfile(long playerId) {
		ProfileNavigator.openProfile(playerId);
	}

	/** A player's zone, noting which page sent the user there. */
	public static void openProfile(long playerId, String sourceTag) {
		ZoneNavigator.openZoneWithSource(playerId, sourceTag);
	}

	public static void openUserZone(long playerId) {
		ZoneNavigator.openZone(playerId);
	}

	public static void startUserPage(long playerId, String sourceTag) {
		ZoneNavigator.openZoneWithSource(playerId, sourceTag);
	}

	public static void openPlayerZone(long playerId, boolean newInstance, int tab) {
		ZoneNavigator.openZoneTab(playerId, newInstance, tab);
	}

	/** Plays an opus on the opus page. */
	public static void openOpus(long opusId, String opusName, long playerId, String opusHash) {
		ProfileNavigator.recordOpusPlay(opusId, opusName, playerId, opusHash);
	}

	public static void startLevelPage(Bundle bundle, Context context) {
		UrlOpener.open(ConfigUrls.getUrl(LEVEL_PAGE), bundle);
	}

	public static void startGradePage(Bundle bundle, Context context) {
		UrlOpener.open(ConfigUrls.getUrl(GRADE_PAGE), bundle);
	}

	/** Closes the screen on top. */
	public static void goBack() {
		if (FragmentLauncher.getCurrentFragment() != null) {
			FragmentLauncher.finishFragment(FragmentLauncher.getCurrentFragment());
		}
	}
}
