/*
 * Holds the counters shown on a user's home page: opus, album, gift storage, initiated and
 * received songs, achievements and a total size. Each accessor only stores or returns its field.
 */
package com.zaltatro.dto.sing.player;

public class MyHomeInfoEntity {

	private int opusNum;
	private int albumNum;
	private int giftStorageNum;
	private int initiateSong;
	private int receivedSong;
	private int achievementNum;
	/**
	 * The only long field; the other counters are ints, and all of them start at 0 until set.
	 */
	private long totalKb;
	
	public int getOpusNum() {
		return opusNum;
	}

	public void setOpusNum(int opusNum) {
		this.opusNum = opusNum;
	}

	public long getTotalKb() {
		return totalKb;
	}

	public int getInitiateSong() {
		return initiateSong;
	}

	public int getReceivedSong() {
		return receivedSong;
	}
	
	public void setTotalKb(long totalKb) {
		this.totalKb = totalKb;
	}

	public void setInitiateSong(int initiateSong) {
		this.initiateSong = initiateSong;
	}

	public void setReceivedSong(int receivedSong) {
		this.receivedSong = receivedSong;
	}
	
	public int getAchievementNum() {
		return achievementNum;
	}

	public void setAchievementNum(int achievementNum) {
		this.achievementNum = achievementNum;
	}

	public int getAlbumNum() {
		return albumNum;
	}

	public void setAlbumNum(int albumNum) {
		this.albumNum = albumNum;
	}

	public int getGiftStorageNum() {
		return giftStorageNum;
	}

	public void setGiftStorageNum(int giftStorageNum) {
		this.giftStorageNum = giftStorageNum;
	}
}
