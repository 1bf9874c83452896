package com.zaltatro.ktv.delegate;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zaltatro.dto.sing.player.UserLevelInfo;

/**
 * The signed-in user's gift level: the server sends it (as JSON) with each gift sent in the
 * scenes that have levels, and the gift panel shows the last one received.
 */
public class UserLevelDelegate {

	public interface LevelListener {
		void onLevelLoaded(UserLevelInfo userLevelInfo, boolean success);
	}

	private static final UserLevelDelegate INSTANCE = new UserLevelDelegate();

	private final Gson gson = new Gson();
	private volatile UserLevelInfo levelInfo;

	private UserLevelDelegate() {
	}

	public static UserLevelDelegate getInstance() {
		return INSTANCE;
	}

	/** Keeps the level the server sent (JSON); text that does not parse is ignored. */
	public void updateLevelInfo(String levelInfoJson) {
		if (levelInfoJson == null || levelInfoJson.length() == 0) {
			return;
		}
		try {
			UserLevelInfo info = gson.fromJson(levelInfoJson, UserLevelInfo.class);
			if (info != null) {
				levelInfo = info;
			}
		} catch (JsonSyntaxException e) {
			// a damaged level is not kept
		}
	}

	/** The level known now (null, with success false, before any was received). */
	public void requestUserLevel(boolean forceRefresh, LevelListener listener) {
		if (listener != null) {
			UserLevelInfo info = levelInfo;
			listener.onLevelLoaded(info, info != null);
		}
	}

	public UserLevelInfo getLevelInfo() {
		return levelInfo;
	}
}
