package com.zaltatro.ktv.android.common.log;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zaltatro.common.base.FragmentLauncher;

import java.util.HashMap;

/**
 * Opens the module's screens that a link or a list names: a player's zone, the main song page, the
 * task centre and the like. Screens are found by class name, so a navigator does not need the
 * screens themselves to be built first.
 */
public class ProfileNavigator {

	public static final String KEY_ZONE_PLAYER_ID = "zone_player_id";
	public static final String KEY_PLAYER_ID = "playerId";

	private static final String PKG = "com.zaltatro.ktv.android.";
	private static final String ZONE_HOME = PKG + "zone.activity.ZoneHomeFragment";
	private static final String SONG_MAIN = PKG + "song.activity.SongMainFragment";
	private static final String PLAY_OPUS = PKG + "playopus.PlayOpusFragment";
	private static final String PK_MAIN = PKG + "pk.ChildPkMainFragment";
	private static final String MATCH_MAIN = PKG + "match.activity.MatchMainFragment";
	private static final String LYRIC_REPORT = PKG + "record.activity.RecordLyricErrorReportFragment";

	private static final HashMap<String, String> SCREENS = new HashMap<String, String>();

	static {
		SCREENS.put("ZoneHomeFragment", ZONE_HOME);
		SCREENS.put("SongMainFragment", SONG_MAIN);
		SCREENS.put("TaskCenterFragment", PKG + "taskcenter.TaskCenterFragment");
		SCREENS.put("PlayOpusFragment", PLAY_OPUS);
		SCREENS.put("ChildPkMainFragment", PK_MAIN);
		SCREENS.put("MatchMainFragment", MATCH_MAIN);
	}

	/**
	 * Starts the screen of the given class name; false when that screen is not in this program.
	 */
	public static boolean startFragmentByClassName(String className, Bundle bundle) {
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		try {
			Class<?> cls = Class.forName(className);
			FragmentLauncher.startFragment(cls, bundle == null ? new Bundle() : bundle);
			return true;
		} catch (ClassNotFoundException e) {
			return false;
		}
	}

	/** Starts one of the known screens by its simple name (e.g. "SongMainFragment"). */
	public static boolean startFragmentByName(String name, Bundle bundle) {
		String className = SCREENS.get(name);
		if (className == null && name != null && name.startsWith(PKG)) {
			className = name;
		}
		return startFragmentByClassName(className, bundle);
	}

	// ---- a player's zone ----

	public static void openProfile(long playerId) {
		if (playerId <= 0) {
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_ZONE_PLAYER_ID, (int) playerId);
		startFragmentByClassName(ZONE_HOME, bundle);
	}

	public static void openProfile(int playerId) {
		openProfile((long) playerId);
	}

	/** The zone screen with ready-made arguments (they name the player under "zone_player_id"). */
	public static void openProfile(Bundle args, Context context) {
		startFragmentByClassName(ZONE_HOME, args);
	}

	/** The user's profile page; from names the entry (the page opens the same way from any). */
	public static void openUserCenter(long playerId, String from) {
		openProfile(playerId);
	}

	public static void openZone(long playerId) {
		openProfile(playerId);
	}

	public static void startPlayerProfile(long playerId) {
		openProfile(playerId);
	}

	public static void start(long playerId) {
		openProfile(playerId);
	}

	public static void navigate(long playerId) {
		openProfile(playerId);
	}

	public static void navigate(Bundle args, Context context) {
		openProfile(args, context);
	}

	public static void start(Bundle args, Context context) {
		openProfile(args, context);
	}

	public static void openProfileCenter(Bundle args, Context context) {
		openProfile(args, context);
	}

	// ---- main pages ----

	/** The module's main song page. */
	public static void openDefault() {
		startFragmentByClassName(SONG_MAIN, null);
	}

	public static void openDefaultPage() {
		openDefault();
	}

	public static void open(Activity activity) {
		openDefault();
	}

	public static void openMainPage(Activity activity, Bundle args) {
		startFragmentByClassName(SONG_MAIN, args);
	}

	public static void openReport() {
		startFragmentByClassName(LYRIC_REPORT, null);
	}

	// ---- pk ----

	public static void openSingerPkPage(Activity activity) {
		startFragmentByClassName(PK_MAIN, null);
	}

	public static void openPkPage(Activity activity, Object host, boolean fromGuide) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("key_turn", fromGuide);
		startFragmentByClassName(PK_MAIN, bundle);
	}

	/** Answers a pk invitation: the pk page with the invitation's id and the inviting player. */
	public static void startPkBattle(Context context, int pkId, int playerId, int source) {
		Bundle bundle = new Bundle();
		bundle.putInt("key_rank_id", pkId);
		bundle.putInt(KEY_PLAYER_ID, playerId);
		bundle.putInt("source", source);
		startFragmentByClassName(PK_MAIN, bundle);
	}

	public static void startPkBattle(Context context, long pkId, long playerId, int source) {
		startPkBattle(context, (int) pkId, (int) playerId, source);
	}

	// ---- opus ----

	/** Plays an opus on the opus page. */
	public static void recordOpusPlay(long opusId, String opusName, long playerId, String opusHash) {
		Bundle bundle = new Bundle();
		bundle.putLong("PLAY_OPUS_ID_KEY", opusId);
		bundle.putString("PLAY_OPUS_NAME_KEY", opusName);
		bundle.putInt("PLAY_OWNER_ID_KEY", (int) playerId);
		bundle.putString("PLAY_OPUS_HASH_KEY", opusHash);
		startFragmentByClassName(PLAY_OPUS, bundle);
	}
}
