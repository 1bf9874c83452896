/*
 * Records one step in a judge's history: the judge's id, the vote time in milliseconds, the chosen
 * player's name, the song, a state code and an experience value. It is a plain bean, and
 * RespJudgesCourseList carries a list of these entries.
 */
package com.zaltatro.dto.sing.song.newsongs;

/**
 * 评委历程
 */
public class RespJudgesCourse {
	private int playerId;

	/**
	 * 投票时间(毫秒级)
	 */
	private long judgeTime;
	
	/**
	 * 投票结果
	 */
	private String selectPlayerName;

	/** 作品名 */
	private String songName;

	/**
	 * 状态
	 */
	private int state;

	private int experience;

	public int getPlayerId() {
		return playerId;
	}

	public void setPlayerId(int playerId) {
		this.playerId = playerId;
	}

	public long getJudgeTime() {
		return judgeTime;
	}

	public void setJudgeTime(long judgeTime) {
		this.judgeTime = judgeTime;
	}

	/**
	 * The choice is stored as the chosen player's name, not as an id.
	 */
	public String getSelectPlayerName() {
		return selectPlayerName;
	}

	public void setSelectPlayerName(String selectPlayerName) {
		this.selectPlayerName = selectPlayerName;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getExperience() {
		return experience;
	}

	public void setExperience(int experience) {
		this.experience = experience;
	}
}
