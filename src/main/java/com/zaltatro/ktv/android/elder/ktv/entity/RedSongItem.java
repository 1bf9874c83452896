/*
 * Maps one JSON object of the red-song ranking onto public fields through fromJson.
 */
package com.zaltatro.ktv.android.elder.ktv.entity;

import org.json.JSONObject;

/**
 * One song of the red-song ranking.
 */
public class RedSongItem {
	public int songId;
	public String songName;
	public String singerName;
	public String hash;
	public String cover;
	public int singCount;
	public int rank;

	/**
	 * Null gives 0 and null fields; missing keys read as 0 or an empty string, and none of them
	 * throws.
	 */
	public static RedSongItem fromJson(JSONObject json) {
		RedSongItem item = new RedSongItem();
		if (json == null) {
			return item;
		}
		item.songId = json.optInt("song_id");
		item.songName = json.optString("song_name");
		item.singerName = json.optString("singer_name");
		item.hash = json.optString("hash");
		item.cover = json.optString("cover");
		item.singCount = json.optInt("sing_count");
		item.rank = json.optInt("rank");
		return item;
	}
}
