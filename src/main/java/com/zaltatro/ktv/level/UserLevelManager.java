/*
 * Gives the gift panel one shared entry to the signed-in user's level: each request is handed to
 * UserLevelDelegate, and its answer comes back through LevelCallback.
 */
package com.zaltatro.ktv.level;

import com.zaltatro.dto.sing.player.UserLevelInfo;
import com.zaltatro.ktv.delegate.UserLevelDelegate;

/**
 * The signed-in user's gift level, under the name the gift panel uses (see
 * {@link UserLevelDelegate}).
 */
public class UserLevelManager {

	public interface LevelCallback {
		void onLevelLoaded(UserLevelInfo levelInfo, boolean isShowLevel);
	}

	private static final UserLevelManager INSTANCE = new UserLevelManager();

	private UserLevelManager() {
	}

	public static UserLevelManager getInstance() {
		return INSTANCE;
	}

	/**
	 * forceRefresh goes to the delegate unchanged, and the delegate's success flag arrives in the
	 * callback as isShowLevel.
	 */
	public void requestUserLevel(boolean forceRefresh, final LevelCallback callback) {
		UserLevelDelegate.getInstance().requestUserLevel(forceRefresh, new UserLevelDelegate.LevelListener() {
			@Override
			public void onLevelLoaded(UserLevelInfo userLevelInfo, boolean success) {
				// A null callback still lets the request run; its answer is then dropped.
				if (callback != null) {
					callback.onLevelLoaded(userLevelInfo, success);
				}
			}
		});
	}
}
