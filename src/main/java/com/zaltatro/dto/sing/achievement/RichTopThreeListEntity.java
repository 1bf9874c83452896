/*
 * Describes one ranked player entry: player id, avatar and nickname strings, int rank and sex
 * codes, and a spend amount held as text rather than a number.
 */
package com.zaltatro.dto.sing.achievement;

public class RichTopThreeListEntity {
	private String headImg;
	private String nickName;
	private int playerId;
	private int rank;
	private int sex;
	private String spend;

	public String getHeadImg() {
		return headImg;
	}

	public String getNickName() {
		return nickName;
	}

	public int getPlayerId() {
		return playerId;
	}

	public int getRank() {
		return rank;
	}

	public int getSex() {
		return sex;
	}

	public String getSpend() {
		return spend;
	}
}
