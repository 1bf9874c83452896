/*
 * Holds one head-to-head pairing as plain fields: two players with their works, scores and vote
 * rates, the judges, and the contested song. It is a mutable bean with a getter and setter for
 * every field and no logic. No field is checked against another; for example, judgeNum is not
 * derived from judgeList and can disagree with its size. Unlike MatchInfo it is not Parcelable.
 */
package com.zaltatro.dto.sing.match;

import com.zaltatro.dto.sing.scommon.PlayerBase;

import java.util.ArrayList;

public class MatchMatchingEntity {

	private PlayerBase myInfo;// 选手1
	private PlayerBase opponentInfo;// 选手2
	/**
	 * An int, while the two opus ids below are longs.
	 */
	private int pkId;
	private long myOpusId;// 选手1作品id
	private long opponentOpusId;// 选手2作品id
	private int myScore;// 选手1得分
	private int opponentScore;// 选手2得分
	private int judgeNum;// 裁判数
	private ArrayList<PlayerBase> judgeList;// 裁判信息

	/**
	 * The 1/2 suffixes pair opusHash1 with voteRate1 and opusHash2 with voteRate2 by name only.
	 * Nothing in the class links them to the my and opponent fields.
	 */
	private String opusHash1;
	private String opusHash2;

	/**
	 * Floats stored as given; the class neither normalises them nor checks what they add up to.
	 */
	private float voteRate1;// 票数比例1
	private float voteRate2;// 票数比例2

	private String songName;// 比赛歌名
	/**
	 * Kept apart from songHash below: both are plain strings set independently, and the class
	 * keeps no relation between them.
	 */
	private String hashKey;// 比赛唱歌hash
	private int songId;
	private String singerName;
	private int playTime;

	private String songHash;

	public PlayerBase getMyInfo() {
		return myInfo;
	}

	public void setMyInfo(PlayerBase myInfo) {
		this.myInfo = myInfo;
	}

	public PlayerBase getOpponentInfo() {
		return opponentInfo;
	}

	public void setOpponentInfo(PlayerBase opponentInfo) {
		this.opponentInfo = opponentInfo;
	}

	public int getPkId() {
		return pkId;
	}

	public void setPkId(int pkId) {
		this.pkId = pkId;
	}

	public long getMyOpusId() {
		return myOpusId;
	}

	public void setMyOpusId(long myOpusId) {
		this.myOpusId = myOpusId;
	}

	public long getOpponentOpusId() {
		return opponentOpusId;
	}

	public void setOpponentOpusId(long opponentOpusId) {
		this.opponentOpusId = opponentOpusId;
	}

	public int getMyScore() {
		return myScore;
	}

	public void setMyScore(int myScore) {
		this.myScore = myScore;
	}

	public int getOpponentScore() {
		return opponentScore;
	}

	public void setOpponentScore(int opponentScore) {
		this.opponentScore = opponentScore;
	}

	public int getJudgeNum() {
		return judgeNum;
	}

	public void setJudgeNum(int judgeNum) {
		this.judgeNum = judgeNum;
	}

	/**
	 * Returns the stored ArrayList itself, so edits by the caller change this entity.
	 */
	public ArrayList<PlayerBase> getJudgeList() {
		return judgeList;
	}

	public void setJudgeList(ArrayList<PlayerBase> judgeList) {
		this.judgeList = judgeList;
	}

	public String getOpusHash1() {
		return opusHash1;
	}

	public void setOpusHash1(String opusHash1) {
		this.opusHash1 = opusHash1;
	}

	public String getOpusHash2() {
		return opusHash2;
	}

	public void setOpusHash2(String opusHash2) {
		this.opusHash2 = opusHash2;
	}

	public float getVoteRate1() {
		return voteRate1;
	}

	public void setVoteRate1(float voteRate1) {
		this.voteRate1 = voteRate1;
	}

	public float getVoteRate2() {
		return voteRate2;
	}

	public void setVoteRate2(float voteRate2) {
		this.voteRate2 = voteRate2;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public String getHashKey() {
		return hashKey;
	}

	public void setHashKey(String hashKey) {
		this.hashKey = hashKey;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

}
