/*
 * Holds one cover opus record, with identity and hash fields, singer name, play time, score and
 * score level, counters, relation, distance, a rank label and an author PlayerBase, each behind a
 * plain getter and setter. It also implements KtvOpus: opusId, opusName and opusHash pass straight
 * through, while the author id, name and head URL come from playerBase. Only the rank label and
 * the author getters replace missing data with a value.
 */
package com.zaltatro.dto.sing.song.songs;

import com.zaltatro.dto.sing.scommon.PlayerBase;
import com.zaltatro.ktv.android.song.entity.KtvOpus;

public class CoverOpus implements KtvOpus {
	private long opusId;
	private String opusHash;
	private String opusName ;
	private int opusType;
	private int songId;
	private String songHash;
	private String singerName;
	private long playTime;
	private PlayerBase playerBase;
	private int score;
	private String scoreLevel;
	private int listenNum;
	private int relation;
	private int praiseNum;
	private int giftNum;
	private int commentNum;
	/**
	 * An int flag with no bounds check that reads 0 until set.
	 */
	private int isPraise;
	private int distance;
	/**
	 * The getter turns null into an empty string, so callers can show or compare it without a null
	 * check, while the setter still stores null as given.
	 */
	private String rankLabel;

	public String getRankLabel() {
		return rankLabel == null ? "" : rankLabel;
	}

	public void setRankLabel(String rankLabel) {
		this.rankLabel = rankLabel;
	}

	public long getOpusId() {
		return opusId;
	}

	public void setOpusId(long opusId) {
		this.opusId = opusId;
	}

	public String getOpusHash() {
		return opusHash;
	}

	public void setOpusHash(String opusHash) {
		this.opusHash = opusHash;
	}

	public String getOpusName() {
		return opusName;
	}

	public void setOpusName(String opusName) {
		this.opusName = opusName;
	}

	public int getOpusType() {
		return opusType;
	}

	public void setOpusType(int opusType) {
		this.opusType = opusType;
	}

	public int getSongId() {
		return songId;
	}

	public void setSongId(int songId) {
		this.songId = songId;
	}

	public String getSongHash() {
		return songHash;
	}

	public void setSongHash(String songHash) {
		this.songHash = songHash;
	}

	public String getSingerName() {
		return singerName;
	}

	public void setSingerName(String singerName) {
		this.singerName = singerName;
	}

	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public PlayerBase getPlayerBase() {
		return playerBase;
	}

	public void setPlayerBase(PlayerBase playerBase) {
		this.playerBase = playerBase;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public String getScoreLevel() {
		return scoreLevel;
	}

	public void setScoreLevel(String scoreLevel) {
		this.scoreLevel = scoreLevel;
	}

	public int getListenNum() {
		return listenNum;
	}

	public void setListenNum(int listenNum) {
		this.listenNum = listenNum;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getCommentNum() {
		return commentNum;
	}

	public void setCommentNum(int commentNum) {
		this.commentNum = commentNum;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	/**
	 * Gives the same value as getOpusId.
	 */
	@Override
	public long getKtvOpusId() {
		return opusId;
	}

	/**
	 * Falls back to 0 when playerBase is null, the same fallback ChorusSong uses.
	 */
	public int getKtvOpusAuthorId() {
		return playerBase != null ? playerBase.getPlayerId() : 0;
	}

	public String getKtvOpusName() {
		return opusName;
	}

	public String getKtvOpusAuthorName() {
		return playerBase != null ? playerBase.getNickname() : "";
	}

	public String getKtvOpusHash() {
		return opusHash;
	}

	/**
	 * Unlike the name getter above, which falls back to an empty string, this returns null when
	 * playerBase is missing, so callers need to null-check the head URL.
	 */
	public String getKtvOpusAuthorHeadUrl() {
		return playerBase != null ? playerBase.getHeadImg() : null;
	}
}
