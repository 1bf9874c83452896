/*
 * Maps one JSON object of the challenge ranking onto public fields through fromJson.
 */
package com.zaltatro.ktv.android.elder.ktv.entity;

import org.json.JSONObject;

/**
 * One singer of the challenge ranking.
 */
public class ElderKtvChallengeRankItem {
	public long playerId;
	public String nickname;
	public String headImg;
	public long opusId;
	public String opusName;
	public int score;
	public int rank;

	/**
	 * A null object gives an item with 0 and null fields. A missing key reads as 0 or an empty
	 * string, so no key is required.
	 */
	public static ElderKtvChallengeRankItem fromJson(JSONObject json) {
		ElderKtvChallengeRankItem item = new ElderKtvChallengeRankItem();
		if (json == null) {
			return item;
		}
		item.playerId = json.optLong("player_id");
		item.nickname = json.optString("nickname");
		item.headImg = json.optString("head_img");
		item.opusId = json.optLong("opus_id");
		item.opusName = json.optString("opus_name");
		item.score = json.optInt("score");
		item.rank = json.optInt("rank");
		return item;
	}
}
