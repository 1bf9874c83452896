// Stand-in for the host app's com.zaltatro.common.userCenter.protocol.OtherUserInfoProtocol (the host app is not part of this project).
// The host's user centre is not here: it knows the users a test or the start example gives it with
// answer(userId, info), and no one else. It keeps, per signed-in user, the players followed and the
// blacklist; the other user-centre stand-ins follow, unfollow, blacklist and read relations here.
package com.zaltatro.common.userCenter.protocol;

import com.zaltatro.common.environment.EnvironmentHelper;
import com.zaltatro.common.userCenter.FollowResult;
import com.zaltatro.common.userCenter.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OtherUserInfoProtocol {

	private static final Map<Integer, com.zaltatro.common.userCenter.UserInfo> users = new HashMap<Integer, com.zaltatro.common.userCenter.UserInfo>();
	private static final Map<Integer, Integer> opusCounts = new HashMap<Integer, Integer>();
	/** Each user's followed players, in the order followed, and blacklist. */
	private static final Map<Long, Set<Integer>> follows = new HashMap<Long, Set<Integer>>();
	private static final Map<Long, Set<Integer>> blacklists = new HashMap<Long, Set<Integer>>();

	public OtherUserInfoProtocol() {
	}

	/** The user centre knows this user from now on (null forgets it). */
	public static synchronized void answer(int userId, com.zaltatro.common.userCenter.UserInfo info) {
		answer(userId, info, 0);
	}

	/** The user centre knows this user, who has opusCount works, from now on (null forgets it). */
	public static synchronized void answer(int userId, com.zaltatro.common.userCenter.UserInfo info, int opusCount) {
		if (info == null) {
			users.remove(userId);
		} else {
			users.put(userId, info);
		}
		opusCounts.put(userId, opusCount);
	}

	static synchronized com.zaltatro.common.userCenter.UserInfo known(int userId) {
		return users.get(userId);
	}

	/** The user's info, or null (a failed request) for a user the user centre does not know. */
	public com.zaltatro.common.userCenter.UserInfo request(int value, int value2, int value3) {
		return known(value);
	}

	private static Set<Integer> of(Map<Long, Set<Integer>> sets) {
		return sets.computeIfAbsent(EnvironmentHelper.getUserId(), user -> new LinkedHashSet<Integer>());
	}

	/**
	 * The signed-in user follows (or unfollows) a known player: status 1, else a failure with the
	 * callers' error code (31702 already followed, 31704 the player is on the blacklist, 0 otherwise).
	 */
	public static synchronized FollowResult follow(int playerId, boolean follow) {
		if (EnvironmentHelper.getUserId() <= 0 || !users.containsKey(playerId)) {
			return new FollowResult(0, 0);
		}
		if (!follow) {
			of(follows).remove(playerId);
		} else if (of(blacklists).contains(playerId)) {
			return new FollowResult(0, 31704);
		} else if (!of(follows).add(playerId)) {
			return new FollowResult(0, 31702);
		}
		return new FollowResult(1, 0);
	}

	/** The signed-in user puts a known player on the blacklist (and no longer follows them); 31704 when already there. */
	public static synchronized FollowResult blacklist(int playerId) {
		if (EnvironmentHelper.getUserId() <= 0 || !users.containsKey(playerId)) {
			return new FollowResult(0, 0);
		}
		of(follows).remove(playerId);
		return of(blacklists).add(playerId) ? new FollowResult(1, 0) : new FollowResult(0, 31704);
	}

	/** The relation with a player: 1 when the signed-in user follows them, else 0 (no player here follows the user). */
	public static synchronized int relation(int playerId) {
		return EnvironmentHelper.getUserId() > 0 && of(follows).contains(playerId) ? 1 : 0;
	}

	/** The players the signed-in user follows, the latest first. */
	public static synchronized List<UserInfo> followed() {
		List<UserInfo> followed = new ArrayList<UserInfo>();
		for (int playerId : EnvironmentHelper.getUserId() > 0 ? of(follows) : new HashSet<Integer>()) {
			if (users.containsKey(playerId)) {
				followed.add(0, users.get(playerId));
			}
		}
		return followed;
	}

	/** A player's works, as the run gave them. */
	public static synchronized int opusCount(int playerId) {
		return opusCounts.getOrDefault(playerId, 0);
	}
}
