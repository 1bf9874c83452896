// Stand-in for the host app's FanxingHelper (the host app is not part of this project).
package com.zaltatro.common.utils;

import android.app.Activity;
import android.util.Log;

public class FanxingHelper {

	/** The last room asked for: player id, live type, room id (the host's live app is not here). */
	public static int lastPlayerId;
	public static int lastLiveType;
	public static int lastRoomId;

	/**
	 * The host opens its live app's room here; without it the request is only noted.
	 * Answers false: no room was opened.
	 */
	public static boolean enterLiveRoom(Activity activity, int playerId, int liveType, int roomId) {
		lastPlayerId = playerId;
		lastLiveType = liveType;
		lastRoomId = roomId;
		Log.i("FanxingHelper", "enterLiveRoom player=" + playerId + " type=" + liveType + " room=" + roomId);
		return false;
	}
}
