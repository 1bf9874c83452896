/*
 * Read-only rank row: player id, nickname, head image, gender, rank and rank change, plus VIP,
 * year and music pack type codes. cycCount is kept as a string, unlike the int rank fields, so it
 * cannot be used in arithmetic without parsing.
 */
package com.zaltatro.dto.sing.nearby;

public class TangSignRankEntity {
	private String cycCount;
	private int gender;
	private String headimg;
	private int musicpackType;
	private String nickname;
	private int playerId;
	private int rank;
	private int rankChange;
	private int vipType;
	private int yearType;

	public String getCycCount() {
		return cycCount;
	}

	public int getGender() {
		return gender;
	}

	public String getHeadimg() {
		return headimg;
	}

	public int getMusicpackType() {
		return musicpackType;
	}

	public String getNickname() {
		return nickname;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getRank() {
		return rank;
	}

	public int getRankChange() {
		return rankChange;
	}

	public int getVipType() {
		return vipType;
	}

	public int getYearType() {
		return yearType;
	}
}
