package com.zaltatro.ktv.config;

import com.zaltatro.ktv.android.kroom.entity.KRoomConfig;

/**
 * Keeps the KTV room configuration the server gave last and answers lookups in it.
 */
public class KRoomConfigManager {
	private static final KRoomConfigManager INSTANCE = new KRoomConfigManager();

	private volatile KRoomConfig config;

	public static KRoomConfigManager getInstance() {
		return INSTANCE;
	}

	public void setConfig(KRoomConfig config) {
		this.config = config;
	}

	public KRoomConfig getConfig() {
		return config;
	}

	/**
	 * The rank reward of the given id, or null when there is no configuration or no such reward.
	 */
	public KRoomConfig.RankReward getRankReward(int id) {
		KRoomConfig current = config;
		if (current == null || current.rank_reward == null) {
			return null;
		}
		for (KRoomConfig.RankReward reward : current.rank_reward) {
			if (reward != null && reward.id == id) {
				return reward;
			}
		}
		return null;
	}
}
