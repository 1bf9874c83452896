package com.zaltatro.ktv.android.kroom.entity;

import java.util.List;

/**
 * Configuration of the KTV rooms: the rewards of the room ranks (the avatar frame a ranked player
 * wears, by reward id).
 */
public class KRoomConfig {
	public List<RankReward> rank_reward;

	public static class RankReward {
		public int id;
		public String name;
		public String avatar;
	}
}
