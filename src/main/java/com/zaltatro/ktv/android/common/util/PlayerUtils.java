package com.zaltatro.ktv.android.common.util;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helpers for lists of players.
 */
public class PlayerUtils {

	private PlayerUtils() {
	}

	/** The players in list order, each player id once (the first entry wins); null entries are left out. */
	public static List<PlayerBase> distinctPlayers(List<PlayerBase> players) {
		List<PlayerBase> result = new ArrayList<PlayerBase>();
		if (players == null) {
			return result;
		}
		Set<Integer> ids = new HashSet<Integer>();
		for (PlayerBase player : players) {
			if (player != null && ids.add(player.getPlayerId())) {
				result.add(player);
			}
		}
		return result;
	}
}
