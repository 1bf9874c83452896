/*
 * Holds a user's zone home figures: discount, PK and judge scores, follow, gift, song and
 * favourite counts, and the kNum values. Each accessor is a plain store or return.
 */
package com.zaltatro.dto.sing.player;

public class MyZoneHomeInfoEntity {
	private int discount;
	private int pkScore;
	private int judgeScore;
	private int opusFollowNum;
	private int giftStorageNum;
	private int initiateSong;
	private int receivedSong;
	private long totalKb;
	private int favOpusNum;
	/**
	 * kNum and lowestKNum are longs, wider than the int counters.
	 */
	private long kNum;
	private long lowestKNum;
	
	/**
	 * The lowercase k after get/set makes JavaBeans introspection name the property kNum. For
	 * example, getkNum gives "kNum", whereas getKNum would give "KNum", because a name beginning
	 * with two capitals is left as is.
	 */
	public long getkNum() {
		return kNum;
	}

	public void setkNum(long kNum) {
		this.kNum = kNum;
	}
	
	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public long getTotalKb() {
		return totalKb;
	}

	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}
	
	public int getPkScore() {
		return pkScore;
	}

	public void setPkScore(int pkScore) {
		this.pkScore = pkScore;
	}

	public int getJudgeScore() {
		return judgeScore;
	}

	public void setJudgeScore(int judgeScore) {
		this.judgeScore = judgeScore;
	}

	public int getOpusFollowNum() {
		return opusFollowNum;
	}

	public void setOpusFollowNum(int opusFollowNum) {
		this.opusFollowNum = opusFollowNum;
	}

	public int getGiftStorageNum() {
		return giftStorageNum;
	}

	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}

	public int getInitiateSong() {
		return initiateSong;
	}

	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}

	public int getReceivedSong() {
		return receivedSong;
	}

	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}

	public int getFavOpusNum() {
		return favOpusNum;
	}

	public void setFavOpusNum(int favOpusNum) {
		this.favOpusNum = favOpusNum;
	}

	public long getLowestKNum() {
		return lowestKNum;
	}

	public void setLowestKNum(long lowestKNum) {
		this.lowestKNum = lowestKNum;
	}

}
